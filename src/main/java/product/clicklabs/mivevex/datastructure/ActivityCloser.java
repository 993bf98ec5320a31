/*
 * Callback type whose single close method lets a caller ask an implementer to close.
 */
package product.clicklabs.mivevex.datastructure;

public interface ActivityCloser {
    void close();
}
