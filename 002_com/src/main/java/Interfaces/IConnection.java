/*
 * Contract for an object that opens a network session on request.
 */
package Interfaces;

public interface IConnection {

    void connect();

}
