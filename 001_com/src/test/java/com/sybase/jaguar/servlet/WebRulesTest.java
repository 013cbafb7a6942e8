/*
 * Checks three rules of the web container directly on its classes: which URL pattern wins, how a
 * cookie string is parsed and written, and when a session times out.
 */
package com.sybase.jaguar.servlet;

import static org.junit.jupiter.api.Assertions.*;

import javax.servlet.http.Cookie;
import org.junit.jupiter.api.Test;

/** The rules the web container rests on: URL patterns, cookies, session timeouts. */
class WebRulesTest
{
  @Test
  void anExactPatternWinsThenTheLongestPrefixThenAnExtensionThenTheDefault()
  {
    URLPatternMatcher m = new URLPatternMatcher();
    // Patterns are added in no particular order; initialize() comes after all of them and before
    // any lookup.
    for (String p : new String[] { "/secure/*", "/secure/who", "*.do", "/", "/secure/admin/*" }) m.setURLPattern(p);
    m.initialize();
    assertEquals("/secure/who", m.findURLPatternMatch("/secure/who"));
    assertEquals("/secure/admin/*", m.findURLPatternMatch("/secure/admin/x.do"));
    assertEquals("/secure/*", m.findURLPatternMatch("/secure/x.do"));
    assertEquals("*.do", m.findURLPatternMatch("/shop/a.do"));
    assertEquals("/", m.findURLPatternMatch("/other"));
  }

  @Test
  void aCookieOfTheHostIsReadAndASetCookieWritten() throws Exception
  {
    // The fields after name=value are positional: version, domain, path.
    Cookie c = JagCookie.createCookie("JSESSIONID=abc;1;example.com;/shop;");
    assertEquals("abc", c.getValue());
    assertEquals(1, c.getVersion());
    assertEquals("/shop", c.getPath());
    assertEquals("JSESSIONID=abc;Version=1;Domain=example.com;Path=/shop", JagCookie.toSetCookieString(c));
    assertEquals("abc", JagCookie.createCookie("JSESSIONID=abc;;;;").getValue());
    // A string without '=' gives no cookie.
    assertNull(JagCookie.createCookie("novalue;;;;"));
  }

  @Test
  void aSessionTimesOutAfterItsIdleSeconds()
  {
    JagHttpSession s = new JagHttpSession(null, "id", 60);
    long now = System.currentTimeMillis();
    // 60 idle seconds: 59 seconds later the session is live, 61 seconds later it has timed out.
    assertFalse(s.timedOut(now + 59000));
    assertTrue(s.timedOut(now + 61000));
    // A negative idle time never times out.
    assertFalse(new JagHttpSession(null, "forever", -1).timedOut(now + 1000000000L));
  }
}
