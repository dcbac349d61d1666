// Stand-in for Binaryprefs (com.ironz.binaryprefs): receives the exceptions a store meets while
// reading or writing its files.
package com.ironz.binaryprefs.exception;

public interface ExceptionHandler {
    void handle(Exception e);
}
