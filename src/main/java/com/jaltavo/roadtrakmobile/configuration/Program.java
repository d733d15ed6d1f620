/*
 * Defines three fixed constants, SERVTRAK, BANKSMAN and ROADTRAK, which carry no extra data.
 */
package com.jaltavo.roadtrakmobile.configuration;

public enum Program {
    SERVTRAK,
    BANKSMAN,
    ROADTRAK;
}
