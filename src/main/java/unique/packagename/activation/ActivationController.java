/*
 * Declares a type with no members; ActivationControllerImpl implements it.
 */
package unique.packagename.activation;

public interface ActivationController
{
}
