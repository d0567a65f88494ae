/*
 * Callback for a date-time picker: subclasses must handle the chosen Date, while cancel is
 * optional.
 */
package com.belmelia.elite.utils.slidedatatimepicker;

import java.util.Date;

abstract public class SlideDateTimeListener{
    abstract public void onDateTimeSet(Date date);
    public void onDateTimeCancel(){}
}
