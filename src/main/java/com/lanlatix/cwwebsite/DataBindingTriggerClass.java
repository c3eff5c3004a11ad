/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.lanlatix.cwwebsite;

public class DataBindingTriggerClass {
}
