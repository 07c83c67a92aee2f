package app.security.report;

import com.alipay.mobile.framework.service.annotation.OperationType;

import app.security.report.model.DeviceReportResult;

/**
 * Service for reporting device data
 */
public interface DeviceReportService {

    /**
     * Method boundary for reporting device data.
     *
     * @return Operation result, instance of DeviceReportResult
     */
    @OperationType("alipay.security.device.data.report")
    DeviceReportResult reportDeviceData();

}
