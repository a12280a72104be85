/*
 * Implements ActivationController and adds no fields or methods.
 */
package unique.packagename.activation;

public class ActivationControllerImpl implements ActivationController
{
}
