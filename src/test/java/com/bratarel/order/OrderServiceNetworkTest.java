package com.bratarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bratarel.order.model.Kot;
import com.bratarel.order.model.OrderHistory;
import com.bratarel.order.rest.model.request.CancelOrderRequest;
import com.bratarel.order.rest.model.request.CreateOrder;
import com.bratarel.order.rest.model.request.OrderHistoryRequest;
import com.bratarel.order.rest.model.request.OrderItem;
import com.bratarel.order.rest.model.response.CreateOrderResponse;
import com.bratarel.order.rest.model.response.Order;
import com.bratarel.testing.BackendStandIn;
import com.bratarel.testing.Login;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.OrderService;
import unnamed.OrderServiceImpl;
import unnamed.WifiSsidException;

/** The order endpoints through the app's own service classes (Retrofit, mappers) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderServiceNetworkTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own service object.
     */
    private final OrderServiceImpl service = new OrderServiceImpl();

    @Before
    public void signedIn() {
        BackendStandIn.restart();
        Login.asManager();
    }

    private static CreateOrder naanForTable2(String requestId) {
        OrderItem naan = new OrderItem(301, 0, 2, "", "extra crisp", 0, null, null, null, null, 0, 1, 0, null, null);
        // Both tests use table "2"; the request id differs per call so each creation is a separate
        // request.
        return new CreateOrder(requestId, "2", Collections.singletonList(naan), 3, "Robolectric", "device-1", null, null);
    }

    @Test
    public void createdOrderIsReadBackThroughItsHistory() {
        CreateOrderResponse created = new OrderService(service).createOrder(naanForTable2("svc-1")).blockingGet();

        OrderHistory history = service.fetchOrderHistory(new OrderHistoryRequest("2", null)).blockingGet();
        assertEquals(created.getOrderId(), history.getOrderId());
        assertEquals(1, history.getCount());
        // KOTs are keyed by number as a string, so "1" is the first ticket for the table.
        Kot kot = history.getKots().get("1");
        Order line = kot.getItems().get(0);
        assertEquals("Butter Naan", line.getItemName());
        assertEquals(Integer.valueOf(2), line.getQty());
        assertEquals("extra crisp", line.getComments());
        assertEquals(Integer.valueOf(1), line.isUrgent());
        // Two naans at 60 each make 120, and 5% tax adds 6, giving 126.
        assertEquals(126.0, history.getFinalTotal(), 0.001); // 2 x 60 + 5% tax
    }

    @Test
    public void refusedCallsBecomeErrors() {
        CreateOrderResponse created = new OrderService(service).createOrder(naanForTable2("svc-2")).blockingGet();
        try {
            service.cancelOrder(new CancelOrderRequest(String.valueOf(created.getOrderId()), "2", null, null)).blockingGet();
            fail("a cancel without a reason was accepted");
        } catch (Throwable refused) {
            // The refusal message has to pass the backend's own reason through, which here names
            // the missing reason.
            assertTrue(refused.getMessage(), refused.getMessage().toLowerCase().contains("reason"));
        }
        try {
            service.fetchOrderHistory(new OrderHistoryRequest("5", null)).blockingGet();
            fail("a free table has no history");
        } catch (Throwable refused) {
            // A table with no order should report the backend's message, not the generic fallback
            // text.
            assertTrue(refused.getMessage(), !refused.getMessage().startsWith("Something went wrong"));
        }

        try {
            // the server goes away (and is not stopped twice by the next restart)
            ((AutoCloseable) System.getProperties().remove("backend.stopper")).close();
        } catch (Exception e) {
            // close on AutoCloseable throws the checked Exception, so it is wrapped to keep the
            // test's signature free of throws.
            throw new IllegalStateException(e);
        }
        try {
            // RxJava's blockingGet rethrows a checked exception wrapped in a RuntimeException,
            // hence the catch type and the getCause check.
            new OrderService(service).createOrder(naanForTable2("svc-3")).blockingGet();
            fail("an order reached a stopped server");
        } catch (RuntimeException refused) {
            // a connection refused reads as a wrong Wi-Fi network (checked, so wrapped by blockingGet)
            assertTrue(String.valueOf(refused.getCause()), refused.getCause() instanceof WifiSsidException);
        }
    }
}
