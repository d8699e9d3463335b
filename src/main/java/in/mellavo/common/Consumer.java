package in.mellavo.common;

/**
 * Single-method callback that receives one value.
 */
public interface Consumer<T> {

   public void accept(T data);
}
