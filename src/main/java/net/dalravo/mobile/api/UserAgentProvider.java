package net.dalravo.mobile.api;

/**
 * The type of a field of BBCAPI that nothing sets or reads; the requests send no user agent of
 * their own.
 */
public class UserAgentProvider {
}
