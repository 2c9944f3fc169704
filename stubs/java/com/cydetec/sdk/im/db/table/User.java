package com.cydetec.sdk.im.db.table;

/**
 * Stand-in for the IM SDK's user table row (the IM SDK is not here). Its fields come with the
 * parts that read them.
 */
public class User {
}
