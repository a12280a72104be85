/*
 * Declares a class with no fields or methods.
 */
package unique.packagename.features.geolocation;

public class GeoLocator
{
}
