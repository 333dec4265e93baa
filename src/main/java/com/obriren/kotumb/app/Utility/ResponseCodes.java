/*
 * Declares an empty class that holds no fields or methods.
 */
package com.obriren.kotumb.app.Utility;

public class ResponseCodes {
}
