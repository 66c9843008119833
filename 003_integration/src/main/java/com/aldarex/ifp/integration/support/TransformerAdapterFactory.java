package com.aldarex.ifp.integration.support;

/**
 * 请求对象转换的方式
 */
public interface TransformerAdapterFactory {

    /**
     * create implement of TransformerAdapter
     *
     * @param objectMetadata 对象元信息
     * @return 对象的转换方式，如果为null则表示不处理相关对象
     */
    TransformerAdapter createTransformerAdapter(ObjectMetadata objectMetadata);
}
