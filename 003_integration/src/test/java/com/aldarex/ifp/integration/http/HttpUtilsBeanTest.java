/*
 * Exercises how HttpUtilsBean builds paths and variables from gateway headers. The "method" header
 * supplies the @Http and @HttpRequest settings, and the "args" header supplies the request object.
 * The bean is given an empty bean factory and initialised before each test, as a container would
 * do.
 */
package com.aldarex.ifp.integration.http;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.MessageHeaders;

public class HttpUtilsBeanTest {

    @Http(url = "http://localhost:8080", method = "GET")
    public interface OrderApi {
        @HttpRequest(path = "/orders", method = "GET")
        Object find(Object query);

        @HttpRequest(path = "/orders")
        Object create(Object query);

        Object list(Object query);
    }

    /**
     * Read through getters; note stays null and so never appears in a query string.
     */
    public static class Query {
        private String name;
        private int id;
        private String note;

        public Query(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() { return name; }
        public int getId() { return id; }
        public String getNote() { return note; }
    }

    /**
     * Public fields without getters, read by getVariables; city stays null.
     */
    public static class Customer {
        public String name = "Bob";
        public String city;
    }

    public static class Order {
        public String no = "A1";
        public Customer customer = new Customer();
        public List<String> tags = Arrays.asList("x", "y");
    }

    private HttpUtilsBean utils;

    @Before
    public void setUp() throws Exception {
        utils = new HttpUtilsBean();
        utils.setBeanFactory(new DefaultListableBeanFactory());
        utils.afterPropertiesSet();
    }

    /**
     * args is varargs: no arguments give an empty array, while (Object) null gives an array
     * holding one null.
     */
    private static MessageHeaders headers(String method, Object... args) throws Exception {
        Method m = OrderApi.class.getMethod(method, Object.class);
        return MessageBuilder.withPayload("").setHeader("method", m).setHeader("args", args).build().getHeaders();
    }

    @Test
    public void pathGetsRequestPathQueryParamsSpelValuesAndFlatVariables() throws Exception {
        // Trace: "/api" plus the method's "/orders", then, for GET, the argument's non-null
        // properties name and id, with "a b&c" form-encoded to "a+b%26c".
        assertEquals("/api/orders?name=a+b%26c&id=7", utils.getPath(headers("find", new Query("a b&c", 7)), "/api"));
        // The expression sees the argument as request, so request.id of 7 yields "/v1/7" ahead of
        // "/orders" and the query.
        assertEquals("/v1/7/orders?name=n&id=7",
                utils.getPathValue(headers("find", new Query("n", 7)), "'/v1/' + request.id"));

        Map<String, String> expected = new HashMap<>();
        expected.put("no", "A1");
        expected.put("customer.name", "Bob");
        expected.put("customer.city", "");
        expected.put("tags.0", "x");
        expected.put("tags.1", "y");
        // Nested values become dotted keys, and a null such as customer.city turns into "" here,
        // whereas query parameters leave nulls out.
        assertEquals(expected, utils.getVariables(headers("find", new Order())));
    }

    @Test
    public void queryParamsFollowTheHttpMethodAndExistingQuery() throws Exception {
        // @HttpRequest with its default POST: no query parameters.
        assertEquals("/api/orders", utils.getPath(headers("create", new Query("n", 1)), "/api"));
        // No @HttpRequest: the @Http method (GET) applies; an existing query string is extended.
        assertEquals("/api?x=1&name=n&id=1", utils.getPath(headers("list", new Query("n", 1)), "/api?x=1"));
        // No argument, or a null one: the path alone.
        assertEquals("/api/orders", utils.getPath(headers("find", (Object) null), "/api"));
        assertEquals("/api/orders", utils.getPath(headers("find"), "/api"));
        // Without an argument there are no variables.
        assertEquals(new HashMap<String, String>(), utils.getVariables(headers("find")));
    }
}
