/*
 * Declares no members, so implementing it requires no methods.
 */
package unique.packagename.features.media;

public interface MediaStore
{
}
