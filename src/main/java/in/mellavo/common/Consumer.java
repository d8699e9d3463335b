package in.mellavo.common;

/**
 * Single-method callback that receives a string.
 */
public interface Consumer {

   public void accept(String data);
}
