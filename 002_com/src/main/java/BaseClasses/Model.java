/*
 * Empty base type that page models extend; it declares no state or behavior.
 */
package BaseClasses;

public abstract class Model {
}
