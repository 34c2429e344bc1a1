/*
 * Stand-in for the measurement library's base of its components: it keeps the host it is given.
 */
package unnamed;

public abstract class BaseComponent {

    public final Environment environment;

    public BaseComponent(Environment environment) {
        this.environment = environment;
    }
}
