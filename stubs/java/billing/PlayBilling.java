package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's billing service, which can't be had here. It charges nobody and
 * answers every purchase as unpaid; only a test's own call to {@link #approveNextPurchase()} makes
 * the next purchase succeed.
 */
public class PlayBilling {

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(Result result, Purchase info);
    }

    /**
     * The outcome of a purchase; its text starts with "Success" when it was paid.
     */
    public static class Result {
        private final boolean success;
        private final String message;

        Result(boolean success, String message) {
            this.success = success;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        @Override
        public String toString() {
            return (success ? "Success: " : "Failure: ") + message;
        }
    }

    public static class Purchase {
        private final String sku;
        private final String orderId;

        Purchase(String sku, String orderId) {
            this.sku = sku;
            this.orderId = orderId;
        }

        @Override
        public String toString() {
            return "Purchase{sku=" + sku + ", orderId=" + orderId + "}";
        }
    }

    private static boolean approveNext = false;
    private static int orders = 0;

    /**
     * For tests only: the next purchase is paid.
     */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    /**
     * Answers on the main thread, as the store's purchase flow does.
     */
    public void purchase(Activity activity, final String sku, final OnPurchaseFinishedListener listener) {
        final boolean paid = takeApproval();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPurchaseFinished(new Result(true, "purchase of " + sku + " completed"),
                            new Purchase(sku, "order-" + (++orders)));
                } else {
                    listener.onPurchaseFinished(new Result(false, "purchase of " + sku + " was not paid"), null);
                }
            }
        });
    }
}
