/*
 * Unchecked exception meaning a view sits outside any TimeScrollView; getScrollParent throws it
 * when walking up the parents finds no scroll view.
 */
package elletix.fhrchart.util;

public class ViewNestingException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ViewNestingException() {
    super();
  }

  public ViewNestingException(String detailMessage) {
    super(detailMessage);
  }

  public ViewNestingException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public ViewNestingException(Throwable throwable) {
    super(throwable);
  }

}
