/*
 * Servlet filter that adds a fixed set of response headers taken from init parameters: init
 * collects each parameter whose name starts with HEADER_PREFIX, and doFilter adds every collected
 * header before passing control down the chain.
 */
package com.hp.tpd.share.web;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class CustomWebFilter implements Filter
{
    /**
     * Maps header name to value; it is filled once in init and afterwards only read by doFilter,
     * and HashMap keeps no parameter order.
     */
    private Map<String, String> headersMap = new HashMap<String, String>();
    public static final String HEADER_PREFIX = "HTTP_HEADER.";

    public CustomWebFilter()
    {
    }

    public void init(FilterConfig filterConfig) throws ServletException
    {
        Enumeration<String> paramNames = filterConfig.getInitParameterNames();
        if (paramNames != null)
        {
            int start = HEADER_PREFIX.length();
            while (paramNames.hasMoreElements())
            {
                String name = paramNames.nextElement();
                if (name.startsWith(HEADER_PREFIX))
                {
                    // Strips the prefix, so a parameter named HTTP_HEADER.X-Frame-Options with
                    // value DENY becomes the header X-Frame-Options: DENY.
                    headersMap.put(name.substring(start), filterConfig.getInitParameter(name));
                }
            }
        }
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
    {
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        for (String key : headersMap.keySet())
        {
            httpResponse.addHeader(key, headersMap.get(key));
        }

        // proceed through filter chain
        chain.doFilter(request, response);
    }

    public void destroy()
    {
    }
}
