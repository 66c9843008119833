/*
 * Looks up a property by key prefix among the merged properties of the Spring bean
 * "propertyConfigurer" and writes its value into a data-map field. execute obtains the merged
 * Properties through reflection. readSettings scans them for the first key that starts with the
 * configured prefix. addSetting records the matched suffix and value in this instance's key, value
 * and settings fields, which keep the latest match between calls.
 */
package com.aldarex.ifp.platform.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.util.SpringContextsUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.PropertyResourceConfigurer;
import org.springframework.context.ApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.core.io.support.PropertiesLoaderSupport;

public class SpringPropertyResourceReader extends AbstractAction
{
    /**
     * Collects every matched suffix-to-value pair across calls. This class only adds entries and
     * never removes them.
     */
    private Map<String, String> settings = new HashMap<String, String>();
    
    @Autowired
    private Environment environment;
    
    private String key;

    private String value;
    
    /**
     * 读取以key为前缀的第一个配置项，并将其值写入value指定的字段
     */
    @Override
    public int execute(BlogicContext context, DataMap confMap) throws BaseException
    {
        DataMap dataMap = context.getDataMap();
        
        // This local variable shadows the key field. The field changes only through addSetting.
        String key = confMap.getElementValue("key");
        String valueField = confMap.getElementValue("value");
        
        ApplicationContext applicationContext = SpringContextsUtil.getApplicationContext();
        // The bean must be a PropertyResourceConfigurer, or this cast fails before any properties
        // are read.
        PropertyResourceConfigurer propertyResourceConfigurer = (PropertyResourceConfigurer)applicationContext.getBean("propertyConfigurer");
        
        Properties properties = new java.util.Properties();
        
        try
        {
            // mergeProperties is protected in PropertiesLoaderSupport, so it is called by
            // reflection. If that fails, the stack trace is printed and the action fails.
            Method mergeProperties = PropertiesLoaderSupport.class.getDeclaredMethod("mergeProperties");
            mergeProperties.setAccessible(true);
            // mergeProperties returns a new Properties object that combines the configurer's local
            // properties with those loaded from its locations.
            properties = (Properties)mergeProperties.invoke(propertyResourceConfigurer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new ActionException(e);
        }
        
        // When no key matches, readSettings returns null. That null replaces the previous value
        // field and is written to the target field.
        value = readSettings(key, properties);
        
        dataMap.setElementValue(valueField, value);
        return 0;
    }
    
    private String readSettings(String settingPrefix, Properties properties)
    {
        // Properties is a Hashtable, so iteration order is unspecified. If both "db.url" and
        // "db.user" match the prefix "db.", either one may be returned.
        Set<Object> keys = properties.keySet();
        for (Object _key : keys)
        {
            String key = _key.toString();
            if (StringUtils.startsWith(key, settingPrefix))
            {
                // Takes the part of the key after the prefix. For example, "db.url" with the
                // prefix "db." gives "url".
                String name = StringUtils.substringAfter(key, settingPrefix);
                String value = properties.getProperty(key);
                addSetting(name, value);
                return value;
            }
        }
        
        return null;
    }
    
    /**
     * Besides storing the pair in settings, this overwrites the key and value fields with this
     * match.
     */
    protected void addSetting(String name, String value)
    {
        setKey(name);
        setValue(value);
        this.settings.put(name, value);
    }
    
    public Map<String, String> getAllSettings()
    {
        return this.settings;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
