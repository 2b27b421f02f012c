/*
 * Tests the in-app purchase commands against GoogleBillingUtil, whose owned purchases each test
 * sets. Before each test the IAPUtils singleton is cleared by reflection and the owned list is
 * emptied, and the list is emptied again afterwards so one test's purchases never reach the next.
 * Most tests install the Play Store package first, then send the product list with command 0.
 * Answers are read either as return values or as event payloads gathered by events and last.
 */
package com.alvelix.plugin.customize.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alvelix.plugin.PluginTestBase;
import com.android.billingclient.api.Purchase;
import com.yifants.sdk.purchase.GoogleBillingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class IAPTest extends PluginTestBase {
    /**
     * Three products joined by commas, each written as sku|type: inApp, inAppUnConsume and
     * subscription.
     */
    private static final String SKUS = "{\"IAP\":\"sku|inApp,sku2|inAppUnConsume,sku3|subscription\"}";

    @Before
    public void freshIap() throws Exception {
        Field f = IAPUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // Called with no arguments, it leaves no owned purchases.
        GoogleBillingUtil.setOwnedPurchases();
    }

    @After
    public void noOwnedPurchasesLeft() {
        GoogleBillingUtil.setOwnedPurchases();
    }

    private void installPlayStore() {
        PackageInfo pi = new PackageInfo();
        // Buys and prices depend on this package being installed; the test that leaves it out
        // expects empty answers.
        pi.packageName = "com.android.vending";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(activity.getPackageManager()).installPackage(pi);
    }

    private List<String> events(int id) {
        List<String> out = new ArrayList<>();
        for (String m : messages) {
            // Keeps the text after the first comma: 1537,canceled gives canceled and 1537, gives
            // an empty string.
            if (m.startsWith(id + ",")) out.add(m.substring(m.indexOf(',') + 1));
        }
        return out;
    }

    private String last(int id) {
        List<String> e = events(id);
        // null means the event never arrived, which is different from an empty payload.
        return e.isEmpty() ? null : e.get(e.size() - 1);
    }

    private static Purchase owned(String sku, String order) throws Exception {
        // The purchase token is tok- followed by the sku, and the signature is a fixed string.
        return new Purchase("{\"orderId\":\"" + order + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"tok-" + sku
                + "\",\"purchaseState\":0,\"purchaseTime\":1}", "sig");
    }

    @Test
    public void initGivesPricesAndBuysAreCancelledUnpaid() throws Exception {
        installPlayStore();
        invoke(0, SKUS);
        // The inApp and subscription products both report $0.99, and an unknown sku reports empty.
        assertEquals("$0.99", invoke(1539, "sku"));
        assertEquals("$0.99", invoke(1539, "sku3"));
        assertEquals("", invoke(1539, "nope"));

        invoke(1537, "sku");
        invoke(1537, "sku3");
        invoke(1537, "nope");
        // The unknown sku is answered with an empty payload rather than canceled.
        assertEquals("[canceled, canceled, ]", events(1537).toString());
        // a completed buy that brings no purchase is answered as not bought
        Field listener = GoogleBillingUtil.class.getDeclaredField("purchaseListener");
        listener.setAccessible(true);
        ((GoogleBillingUtil.OnPurchaseFinishedListener) listener.get(GoogleBillingUtil.getInstance())).onPurchaseCompleted(0, null);
        assertEquals("[canceled, canceled, , ]", events(1537).toString());
        // None of these buys produces a 1543 grant or a 276 event.
        assertTrue(events(1543).isEmpty());
        assertTrue(events(276).isEmpty());
    }

    @Test
    public void withoutPlayStoreEveryBuyAnswersEmpty() {
        invoke(0, SKUS);
        invoke(1537, "sku");
        assertEquals("", last(1537));
        assertEquals("", invoke(1539, "sku"));
    }

    @Test
    public void consumeRestoreAndSubscriptionCheckAnswerUnpaid() {
        installPlayStore();
        invoke(0, SKUS);
        invoke(1545, "");
        assertEquals("false", last(1545));
        invoke(1538, "");
        assertEquals("", last(1538));
        // A made-up token for the subscription is answered with fail.
        invoke(1540, "{\"productId\":\"sku3\",\"purchaseToken\":\"forged\"}");
        assertEquals("fail", last(1540));
    }

    @Test
    public void reviewAnswersFalseWithoutPlayStore() throws Exception {
        invoke(1569, "");
        assertEquals("false", last(1569));
        invoke(1568, "");
        assertEquals("false", awaitEvent(1568, 10000));
    }

    @Test
    public void ownedPurchaseBoughtIsReportedVerifiedAndConsumed() throws Exception {
        installPlayStore();
        invoke(0, SKUS);
        GoogleBillingUtil.setOwnedPurchases(owned("sku", "GPA.1"));
        invoke(1537, "sku");
        // One buy gives true, a 1543 grant of sku, and a 279 event made of true, the sku and the
        // order id joined by %.
        assertEquals("true", last(1537));
        assertEquals("[sku]", events(1543).toString());
        assertEquals("true%sku%GPA.1", last(279));
        assertEquals("IAP&sku", last(289));
        invoke(1538, "");
        assertEquals("", last(1538));   // consumed
    }

    @Test
    public void ownedItemsAreReplenishedAtStartAndConsumeAllKeepsNonConsumables() throws Exception {
        installPlayStore();
        GoogleBillingUtil.setOwnedPurchases(owned("sku", "GPA.1"), owned("sku2", "GPA.2"), owned("sku3", "GPA.3"));
        // Here the owned purchases are set before init, so command 0 alone has to deal with them.
        invoke(0, SKUS);
        assertEquals("true", last(1537));
        assertTrue(events(1543).containsAll(List.of("sku", "sku2", "sku3")));
        assertTrue(events(279).containsAll(List.of("true%sku%GPA.1", "true%sku3%GPA.3")));
        assertTrue(events(289).contains("IAP&sku3"));
        // Only the subscription sku3 gets a 276 event.
        assertEquals("[sku3]", events(276).toString());
        // The 1540 payload fields are separated by &&&; it starts with 1, the sku and the order
        // id, and ends with true.
        assertTrue(events(1540).stream().anyMatch(e -> e.startsWith("1&&&sku3&&&GPA.3&&&") && e.endsWith("&&&true&&&")));

        invoke(1545, "");
        assertEquals("true", last(1545));
        invoke(1538, "");
        // After 1545 the restore lists sku2 and sku3 joined by |, and sku, already consumed, is no
        // longer among them.
        assertEquals("sku2|sku3", last(1538));
    }
}
