/*
 * Marker interface for page models; it declares no methods.
 */
package Interfaces;

public interface IModel {

}
