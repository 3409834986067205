/*
 * Declares a chart that can read and replace the Axis used for each of its two directions.
 */
package com.evlezo.toolbox.heartRate.views.support;

import com.evlezo.toolbox.heartRate.domain.Axis;

public interface Chart {
    public void setAxisX(Axis axisX);
    public Axis getAxisX(); 
    public void setAxisY(Axis axisY);
    public Axis getAxisY();
}
