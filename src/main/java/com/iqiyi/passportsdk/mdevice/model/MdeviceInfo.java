/*
 * An empty model class with no fields or methods.
 */
package com.iqiyi.passportsdk.mdevice.model;

public class MdeviceInfo {
}
