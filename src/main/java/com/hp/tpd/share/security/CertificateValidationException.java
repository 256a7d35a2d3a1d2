/*
 * Exception for certificate validation failures that can carry the certificate wrapper involved
 * and, through one constructor, an HTTP status code stored in the inherited httpStatusCode field.
 */
package com.hp.tpd.share.security;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.security.wrappers.CertificateWrapperV1;

/**
 * Base exception for all certificate validation related exceptions
 */
public class CertificateValidationException extends BaseException
{
   private static final long           serialVersionUID = -543271360235903116L;

   protected CertificateWrapperV1 certificate      = null;

   /**
    * The message is taken from the wrapped exception, so it is null when that exception has no
    * message.
    */
   public CertificateValidationException(Exception ex)
   {
      super(ex.getMessage(), ex);
   }

   public CertificateValidationException(final String msg)
   {
      super(msg);
   }

   public CertificateValidationException(final String message, final Throwable cause)
   {
      super(message, cause);
   }

   public CertificateValidationException(final String message, int httpStatusCode)
   {
      super(message);
      this.httpStatusCode = httpStatusCode;
   }

   public CertificateWrapperV1 getCertificate()
   {
      return certificate;
   }

   /**
    * Returns this so a certificate can be attached inline, as in throw new
    * CertificateValidationException(msg).setCertificate(cert).
    */
   public CertificateValidationException setCertificate(CertificateWrapperV1 cert)
   {
      certificate = cert;
      return this;
   }
}
