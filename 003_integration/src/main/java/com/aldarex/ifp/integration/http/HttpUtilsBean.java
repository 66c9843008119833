/*
 * Builds request paths and template variables for HTTP gateway calls from a message's headers,
 * which carry the invoked method's metadata and its argument array. getPathValue evaluates a SpEL
 * expression over the arguments and hands the result to getPath. getPath appends the @HttpRequest
 * path and, for GET, DELETE, OPTIONS and HEAD, adds the first argument as query parameters.
 * getPath and getVariables both turn the first argument into a map through a JSON round trip in
 * toMap. Spring must call setBeanFactory and then afterPropertiesSet before getPathValue is used,
 * because expressions are evaluated in the context built there.
 */
package com.aldarex.ifp.integration.http;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.aldarex.ifp.integration.core.MessageIntrospectUtils;
import com.aldarex.ifp.integration.support.MethodAnnotationMetadata;
import com.aldarex.ifp.integration.util.MapUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.integration.expression.ExpressionUtils;
import org.springframework.integration.support.json.JacksonJsonObjectMapperProvider;
import org.springframework.integration.support.json.JsonObjectMapper;
import org.springframework.messaging.MessageHeaders;

public class HttpUtilsBean implements BeanFactoryAware, InitializingBean {

    public static final String GET = "GET";

    public static final String POST = "POST";

    public static final String HEAD = "HEAD";

    public static final String PUT = "PUT";

    public static final String OPTIONS = "OPTIONS";

    public static final String DELETE = "DELETE";

    public static final String TRACE = "TRACE";

    public static final String CONNECT = "CONNECT";

    public static final String MOVE = "MOVE";

    /**
     * This Jackson mapper is used only by toMap for its serialize-then-parse round trip.
     */
    private final JsonObjectMapper<?, ?> jsonObjectMapper =
            JacksonJsonObjectMapperProvider.newInstance();

    private BeanFactory beanFactory;

    private StandardEvaluationContext evaluationContext;

    private static final ExpressionParser DEFAULT_PARSER = new SpelExpressionParser();

    /**
     * Keeps each parsed SpEL expression by its source text, so repeated calls with the same
     * expression skip parsing. Entries are never evicted.
     */
    private LoadingCache<String, Expression> expressions =
            CacheBuilder.newBuilder().build(new CacheLoader<String, Expression>() {
                @Override
                public Expression load(String expressionString) throws Exception {
                    return DEFAULT_PARSER.parseExpression(expressionString);
                }
            });

    @Override
    public void afterPropertiesSet() throws Exception {
        // Runs after setBeanFactory, so the context can resolve bean references in expressions.
        // Until this runs, evaluationContext is null.
        this.evaluationContext = ExpressionUtils.createStandardEvaluationContext(this.beanFactory);
    }

    /**
     * 拼接@HttpRequest的path; GET/DELETE/OPTIONS/HEAD请求时把第一个参数转成查询参数追加到路径后
     */
    public String getPath(MessageHeaders headers, String path) throws Exception {
        StringBuilder builder = new StringBuilder(path);
        MethodAnnotationMetadata methodAnnotationMetadata =
                MessageIntrospectUtils.getMethodMetadata(headers);
        HttpRequest request = methodAnnotationMetadata.getAnnotation(HttpRequest.class);
        Http http =
                AnnotationUtils.findAnnotation(
                        methodAnnotationMetadata.getIntrospectedMethod().getDeclaringClass(),
                        Http.class);
        // A blank @HttpRequest path adds nothing, leaving the incoming path as given.
        if (request != null && StringUtils.isNotBlank(request.path())) {
            builder.append(request.path());
        }
        // The method-level verb wins whenever @HttpRequest is present, even if it only carries its
        // POST default. The class-level @Http verb is used otherwise.
        String method = request == null ? http.method() : request.method();
        Object[] args = (Object[]) MessageIntrospectUtils.getHeader(headers, "args");
        // With no arguments, or with a null first argument, the path is returned without a query
        // string.
        if (!ArrayUtils.isNotEmpty(args) || args[0] == null) {
            return builder.toString();
        }
        // Only these four verbs put the first argument in the URL. For POST, PUT and the others,
        // the path keeps only the @HttpRequest suffix.
        if (GET.equals(method)
                || DELETE.equals(method)
                || OPTIONS.equals(method)
                || HEAD.equals(method)) {
            Map<String, Object> map = toMap(args[0]);
            String param = MapUtils.toQueryParams(map, http.charset());
            if (StringUtils.isNotBlank(param)) {
                // If the path already has a query, as in "/orders?type=a", the new parameters are
                // joined with "&". Otherwise "?" starts the query.
                if (builder.indexOf("?") == -1) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }
                builder.append(param);
            }
        }
        return builder.toString();
    }

    public String getPathValue(MessageHeaders headers, String expressionString) throws Exception {
        Expression expression;
        try {
            // If loading the cache entry fails with a checked exception, the expression is parsed
            // again directly and is not cached.
            expression = this.expressions.get(expressionString);
        } catch (ExecutionException e) {
            expression = DEFAULT_PARSER.parseExpression(expressionString);
        }
        Object[] args = (Object[]) MessageIntrospectUtils.getHeader(headers, "args");
        // The expression's root object is this map, holding method and args from the headers. When
        // there is at least one argument, it also holds request as a shortcut to the first
        // argument.
        Map<String, Object> context = new HashMap<String, Object>();
        context.put("method", MessageIntrospectUtils.getHeader(headers, "method"));
        context.put("args", args);
        if (args.length > 0) {
            context.put("request", args[0]);
        }
        // The computed string becomes the base path for getPath, so the @HttpRequest path and any
        // query parameters are added after it.
        String path = expression.getValue(evaluationContext, context, String.class);
        return getPath(headers, path);
    }

    /**
     * 把第一个参数展开成扁平的字符串变量表, null值记为空串
     */
    public Map<String, ?> getVariables(MessageHeaders headers) throws Exception {
        // Always returns a map, which is empty when there is no usable first argument. Key names
        // for nested values come from MapUtils.flattenMap.
        Map<String, String> variables = new HashMap<>();
        Object[] args = (Object[]) MessageIntrospectUtils.getHeader(headers, "args");
        if (!ArrayUtils.isNotEmpty(args) || args[0] == null) {
            return variables;
        }
        Map<String, Object> map = toMap(args[0]);
        Map<String, Object> flattenMap = MapUtils.flattenMap(map);
        for (String key : flattenMap.keySet()) {
            Object value = flattenMap.get(key);
            if (value == null) {
                value = "";
            }
            // Values are stored as their toString text, so the number 5 becomes "5".
            variables.put(key, value.toString());
        }
        return variables;
    }

    private Map<String, Object> toMap(Object object) throws Exception {
        // Serializing and reading back turns any bean into a plain map of its JSON properties,
        // with nested objects becoming nested maps and arrays becoming lists.
        String json = this.jsonObjectMapper.toJson(object);
        return this.jsonObjectMapper.fromJson(json, Map.class);
    }

    @Override
    public void setBeanFactory(BeanFactory beanFactory) throws BeansException {
        this.beanFactory = beanFactory;
    }
}
