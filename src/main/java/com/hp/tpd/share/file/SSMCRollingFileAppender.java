/*
 * Declares an empty class with no fields or methods.
 */
package com.hp.tpd.share.file;

public class SSMCRollingFileAppender
{

}
