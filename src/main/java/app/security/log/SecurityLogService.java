/*
 * Declares one remote operation, bound to its OperationType key, that returns a String.
 */
package app.security.log;

import com.alipay.mobile.framework.service.annotation.OperationType;

public interface SecurityLogService{

    /**
     * 错误日志收集
     */
    @OperationType("alipay.security.errorLog.collect")
    public String collectErrorLog();

}
