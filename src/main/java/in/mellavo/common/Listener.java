/*
 * Generic callback interface with one no-argument inform method; T appears nowhere in it.
 */
package in.mellavo.common;

public interface Listener<T> {
    void inform();

}
