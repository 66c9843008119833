package com.aldarex.ifp.integration.support;

/**
 * 对象转换的适配器
 */
public interface TransformerAdapter {

    /**
     * 对象转换
     * @param objectMetadata 当前的转换对象
     * @param transformers 转换工具
     * @return 转换的对象
     */
    Object transform(ObjectMetadata objectMetadata, Transformers transformers);
}
