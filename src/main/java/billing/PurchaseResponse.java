package billing;

import iap.PurchaseRecord;
import iap.VerificationResult;

/**
 * Result passed to PurchaseCallback. The purchase is null for the failure codes 102, 103, 105 and
 * 106. -1 means the field was not set.
 */
public class PurchaseResponse {
 public PurchaseRecord purchase = null;
 public VerificationResult verification = null;
 public int responseCode = -1;
 public int secondaryResponseCode = -1;


 public PurchaseResponse(PurchaseRecord aPurchase, int aResponseCode, VerificationResult aServerVerificationResponse) {
  purchase = aPurchase;
  responseCode = aResponseCode;
  verification = aServerVerificationResponse;
 }

 @Override
 public String toString() {
  return "IAPPurchaseResponse{" +
          "purchase=" + purchase +
          ", serverVerificationResponse=" + verification +
          ", responseCode=" + responseCode +
          ", secondaryResponseCode=" + secondaryResponseCode +
          '}';
 }
}
