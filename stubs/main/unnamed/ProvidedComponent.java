/*
 * Stand-in for the type that ProviderFactory (a Dagger factory) provides; neither it nor its module is in
 * the tree or known by its library name. Its members are not known.
 */
package unnamed;

public class ProvidedComponent {
}
