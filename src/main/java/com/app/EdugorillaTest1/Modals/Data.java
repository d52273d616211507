/*
 * Empty serializable payload that Splash passes to MainDashboard as "data".
 */
package com.app.EdugorillaTest1.Modals;

import java.io.Serializable;

public class Data implements Serializable {
}
