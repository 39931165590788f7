package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerialNumber;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class LMsnCheck extends Thread {
    private static final java.util.ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
        
    // number of days before expiration to start giving warnings    
    private final int WARNING_10_DAY = 10;
    private boolean gave_10_day_warning = false;
    
    private final int WARNING_5_DAY = 5;
    private boolean gave_5_day_warning = false;
    
    private final int WARNING_1_DAY = 1;
    private boolean gave_1_day_warning = false;
    
    private final int DAYS_PER_WEEK = 7;
    
    public void run() {
        String sernum;
        SerialNumber sernumObj;
        int daysleft = 0;
        boolean showWarning = false;
        
        try {
            // The first check runs one minute after the thread starts.
            sleep(1000 * 60); // Sleep a minute at first
            
            sernum = LMUtil.getSerialNumber(LMConstants.LICENSE_TOKEN);
            if (sernum != null) {
                sernumObj = new SerialNumber(sernum);
                
                int sleepyTime = 0;
                // The loop runs while the serial number is a valid trial one. Each of the three
                // warnings is shown at most once, and a second pass at one day or less ends the
                // loop.
                while ((sernumObj.isTrial()) && sernumObj.isValid()) {
                    daysleft = sernumObj.getDaysUntilExpire();
                    if(daysleft > WARNING_10_DAY) {
                        // we're not in the home stretch yet; sleep until it's time
                        // to start warning people that they are about to expire
                        sleepForSomeDays(daysleft - WARNING_10_DAY);
                    } else {
                        // it's time to start giving out warnings
                        if (daysleft <= WARNING_1_DAY) {
                            if (gave_1_day_warning) {
                                break; // we're done!
                            }
                            showWarning = true;
                            gave_1_day_warning = true;
                        } else {
                            if (daysleft <= WARNING_5_DAY) {
                                if (!gave_5_day_warning) {
                                    showWarning = true;
                                    gave_5_day_warning = true;
                                    // For example, with 4 days left this sleeps 3 days, so the
                                    // next check lands on the 1-day warning.
                                    sleepyTime = daysleft - WARNING_1_DAY;
                                }
                            } else { // 5 < days <= 10
                                if (daysleft <= WARNING_10_DAY) {
                                    if (!gave_10_day_warning) {
                                        showWarning = true;
                                        gave_10_day_warning = true;
                                        // For example, with 8 days left this sleeps 3 days, so the
                                        // next check finds 5 days and gives the 5-day warning.
                                        sleepyTime = daysleft - WARNING_5_DAY;
                                    }
                                }
                            }
                        }
                    }
                    if(showWarning) {
                        String msg = lmBundle.getString("MSG_sernum_expiring");
                        Object[] objects = { new Integer(daysleft),
                                             lmBundle.getString("MSG_product_url")};
                        LMUtil.displayWarnDialog(MessageFormat.format(msg, objects));
                        showWarning = false;
                    }
                    // Sleep between warnings
                    if (sleepyTime > 0) sleepForSomeDays(sleepyTime);

                    /** see if the customer as changed their license 
                     *  from top... if so, check again.
                     */
                    if(sernum != null) {
                        // The serial number is reread so that a license changed meanwhile ends the
                        // loop once it is no longer a valid trial.
                        sernum = LMUtil.getSerialNumber(LMConstants.LICENSE_TOKEN);
                        sernumObj = new SerialNumber(sernum);
                    }
                    
                    
                    
                }
                
            }
            // Here's where we start the Nagware, after the last warning that the
            // trial expires in 1 day.
            LicModInstaller.startNagware();
            
        }
        catch (InterruptedException ie) {
            interrupt();
        }
    }
    
    /** Sleeps for daysToSleep days, but at most one week, so that the
     *  license is checked again at least every week.
     */  
    private void sleepForSomeDays(int daysToSleep) throws InterruptedException {
        // The cap keeps the product within int range: 7 days is 604,800,000 ms.
        if (daysToSleep > DAYS_PER_WEEK) daysToSleep = DAYS_PER_WEEK;
        
        int msToSleep = daysToSleep * 24 * 60 * 60 * 1000;
        sleep(msToSleep);
    }
    
}
