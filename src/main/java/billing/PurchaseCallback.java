/*
 * Receives the one PurchaseResponse that PurchaseHandler delivers for each purchase it started.
 */
package billing;

public interface PurchaseCallback {
  void onResult(PurchaseResponse response);

}
