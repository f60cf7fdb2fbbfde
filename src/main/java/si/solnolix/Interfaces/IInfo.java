/*
 * Interface with no methods; implementing it adds no behaviour.
 */
package si.solnolix.Interfaces;

public interface IInfo {
}
