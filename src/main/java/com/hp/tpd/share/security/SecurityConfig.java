/*
 * Static helpers that store and read the local admin account name and password in a LockBox. Each
 * operation has one overload that uses the LockBoxFactory instance named "lockbox" and one that
 * takes an explicit lockbox. The name is stored under the fixed key held in LOCAL_ADMIN_USERNAME.
 * The password is stored under a key made from the Base64 of the admin name's UTF-8 bytes, so a
 * lookup must pass exactly the same name. LockBoxException is rethrown wrapped in BaseException.
 */
package com.hp.tpd.share.security;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.lockbox.LockBox;
import com.hp.tpd.share.lockbox.LockBoxException;
import com.hp.tpd.share.lockbox.LockBoxFactory;
import com.hp.tpd.share.logger.Logger;

import java.io.UnsupportedEncodingException;

import org.jboss.resteasy.util.Base64;

public class SecurityConfig
{
   private static Logger logger                          = Logger.getLogger(SecurityConfig.class);
   public static String  LOCAL_ADMIN_USERNAME            = "LOCAL_ADMIN_USERNAME";
   public static final String INTERNAL_LOCALADMIN_USERNAME = "system";
   /**
    * Returns a raw LockBox, which the overloads accept as LockBox<String> without a cast check.
    */
   private static <T> LockBox getDefaultLockbox()
   {
       return LockBoxFactory.getInstance("lockbox");
   }
   public static String getLocalAdminName() throws BaseException
   {
       return getLocalAdminName(getDefaultLockbox());
   }
   public static String getLocalAdminName(LockBox<String> lockbox) throws BaseException
   {
      String name = null;

      try
      {
         name = lockbox.get(LOCAL_ADMIN_USERNAME);
      }
      catch (LockBoxException ex)
      {
         throw new BaseException(ex);
      }
      return name;
   }

   public static void setLocalAdminName(String adminName) throws BaseException
   {
         setLocalAdminName(getDefaultLockbox(), adminName);
   }

   /**
    * Only this method logs the failure before wrapping it; the other operations just rethrow.
    */
   public static void setLocalAdminName(LockBox<String> lockbox, String adminName) throws BaseException
   {
      try
      {
         lockbox.put(LOCAL_ADMIN_USERNAME, adminName);
      }
      catch (LockBoxException ex)
      {
         logger.error("unable to store local admin account name", ex);
         throw new BaseException(ex);
      }
   }

   public static boolean isLocalAdminNameSet() throws BaseException
   {
            return isLocalAdminNameSet(getDefaultLockbox());
   }

   /**
    * Reports true when the stored name is non-null; lockbox errors propagate as BaseException
    * instead of counting as false.
    */
   public static boolean isLocalAdminNameSet(LockBox<String> lockbox) throws BaseException
   {
      return getLocalAdminName(lockbox) != null;
   }

   public static void setLocalAdminPassword(String localAdminName, String newPassword) throws BaseException
   {
      setLocalAdminPassword(getDefaultLockbox(),localAdminName, newPassword);
   }

   /**
    * Unlike getLocalAdminPassword, this has no null guard, so localAdminName must be non-null.
    * Example: "admin" is encoded to the key "YWRtaW4=".
    */
   public static void setLocalAdminPassword(LockBox<String> lockbox, String localAdminName, String newPassword) throws BaseException
   {
      try
      {
         String encodedName = Base64.encodeBytes(localAdminName.getBytes("UTF-8"));
         lockbox.put(encodedName, newPassword);
      }
      catch (UnsupportedEncodingException | LockBoxException ex)
      {
         throw new BaseException(ex);
      }
   }

   public static String getLocalAdminPassword(String localAdminName) throws BaseException
   {
      return getLocalAdminPassword(getDefaultLockbox(), localAdminName);
   }

   public static String getLocalAdminPassword(LockBox<String> lockbox, String localAdminName) throws BaseException
   {
      String password = null;

      try
      {
         // A null name returns null without touching the lockbox. Java requires every platform to
         // support UTF-8, so the encoding exception cannot occur in practice.
         if (localAdminName == null)
         {
            return null;
         }
         String encodedName = Base64.encodeBytes(localAdminName.getBytes("UTF-8"));
         password = lockbox.get(encodedName);
      }
      catch (UnsupportedEncodingException | LockBoxException ex)
      {
         throw new BaseException(ex);
      }
      return password;
   }
}
