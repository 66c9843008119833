/*
 * Acts as a generic flow action that calls a service method picked by configuration. The action's
 * parameters supply methodName; the injected IService must expose a public method of that name
 * taking a BlogicContext, whose returned DataMap is merged into the context's data map. Reflection
 * failures become BaseException BC010001, and an exception thrown inside the service becomes a
 * BaseException whose code and message are parsed from its text.
 */
package ynet.itifp.commonLib.template;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang3.StringUtils;

import ynet.itifp.commonLib.service.IService;

public class ComponentTemplate extends AbstractAction {

    /**
     * Must be set through setiService before execute runs.
     */
    private IService iService;


    @Override
    public int execute(BlogicContext cxt, DataMap paramDataMap)
            throws BaseException {
        DataMap dm = cxt.getDataMap();



        String methodName = paramDataMap.getElementValue("methodName");


        try {
            // 按配置的方法名反射调用service，结果合并到上下文数据中
            Method m = iService.getClass().getMethod(methodName,BlogicContext.class);
            // The result is cast to DataMap, so the service method must return one.
            DataMap rtn = (DataMap) m.invoke(iService,cxt);
            dm.copy(rtn);




        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new BaseException("BC010001",e.getMessage());
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new BaseException("BC010001",e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new BaseException("BC010001",e.getMessage());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new BaseException("BC010001",e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The message is read from the inner cause of the service's exception, or from that
            // exception itself when it has no cause.
            String errorStr = (e.getTargetException().getCause() != null ? e.getTargetException().getCause() : e.getTargetException()).getMessage();
            String errorMsg = errorStr;
            if(StringUtils.isBlank(errorStr)){
                // A blank message falls back to BC010001 with the wrapper exception's own message.
                throw new BaseException("BC010001",e.getMessage());
            }else{
                // 错误信息格式为 "[错误码]错误描述"
                int startIndex = errorStr.indexOf("[");
                int endIndex = errorStr.indexOf("]");
                String errorCode = "BC010001";
                // Example: "[E100]Balance low" gives code E100 and message "Balance low"; text
                // with no bracket pair, or with ']' before '[', keeps BC010001 and the whole text.
                if(startIndex >= 0 && endIndex > 0 && endIndex > startIndex){
                    errorCode = errorStr.substring(startIndex+1,endIndex);
                    errorMsg = errorStr.substring(endIndex+1);
                }

                throw new BaseException(errorCode,errorMsg);
            }
        }






        // Reached only after a successful merge; every failure above leaves by exception.
        return 0;
    }

    public IService getiService() {
        return iService;
    }

    public void setiService(IService iService) {
        this.iService = iService;
    }

}
