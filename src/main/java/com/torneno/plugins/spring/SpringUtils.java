/*
 * Reaches the web application's Spring context through reflection to check username and password
 * pairs and to add URL patterns to the security filter chain. The constructor finds the servlet
 * context through the "processConfig" config object, gets the required web application context,
 * and keeps the filter chain proxy and authentication manager beans in fields. The authenticate
 * and register methods then call methods on those beans by name. Each method that switches
 * classloaders saves the thread's context classloader and restores it in a finally block.
 */
package com.torneno.plugins.spring;

import com.torneno.common.config.ConfigObjectRepository;
import com.torneno.common.config.WebConfigObject;
import com.torneno.common.config.WebResourceLoader;
import com.torneno.suiteapi.process.ProcessDesignService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;

public class SpringUtils {

	// Spring beans are kept as plain Objects and used through reflection,
	// since Spring lives in a different classloader than this class.
	
	Object filterChainProxy = null;
	/**
	 * Set once by the constructor and used by authenticate; the constructor throws rather than
	 * leave either field unset.
	 */
	Object authenticationManager = null;
		
	public SpringUtils() {
		
		// Spring is reached through the classloader of ProcessDesignService, so its classes
		// can't be cast to directly here; everything goes through reflection.
		
		ClassLoader springLoader = ProcessDesignService.class.getClassLoader();
		// Saved so the finally block can put it back even when a lookup below fails; meanwhile any
		// code resolving classes through the thread context loader sees springLoader.
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		try {			
			Thread.currentThread().setContextClassLoader(springLoader);

			WebConfigObject webConfigObject = (WebConfigObject) ConfigObjectRepository.getConfigObject("processConfig");
			WebResourceLoader webResourceLoader = (WebResourceLoader) webConfigObject.getLoader();
			ServletContext servletContext = webResourceLoader.getServletContext();

			Class WebApplicationContextUtilsClass = springLoader.loadClass("org.springframework.web.context.support.WebApplicationContextUtils");
			Method getRequiredWebApplicationContextMethod = WebApplicationContextUtilsClass.getMethod("getRequiredWebApplicationContext", ServletContext.class);
			Object applicationContext = getRequiredWebApplicationContextMethod.invoke(null, servletContext);
			// getBean is looked up on the runtime class, so the call does not depend on Spring
			// interface types from this class's loader.
			Method getBeanMethod = applicationContext.getClass().getMethod("getBean", String.class);
			filterChainProxy = getBeanMethod.invoke(applicationContext, "org.springframework.security.filterChainProxy");
			authenticationManager = getBeanMethod.invoke(applicationContext, "authenticationManager");

		} catch (Exception e) {		
			e.printStackTrace();
			// Every failure, including a missing context or bean, surfaces as this exception with
			// the original as cause.
			throw new IllegalStateException("Spring beans of the web app not found", e);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	/**
	 * Repeats the constructor's lookup on each call; nothing is cached.
	 */
	public ServletContext getServletContext() {

		WebConfigObject webConfigObject = (WebConfigObject) ConfigObjectRepository.getConfigObject("processConfig");
		WebResourceLoader webResourceLoader = (WebResourceLoader) webConfigObject.getLoader();
		return webResourceLoader.getServletContext();
		
	}

	/**
	 * Returns true only when the manager's authenticate call returns without throwing; rejected
	 * credentials raise an exception inside invoke, caught by the inner handler.
	 */
	public boolean authenticate(String username, String password) {
	
		ClassLoader springLoader = ProcessDesignService.class.getClassLoader();
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
				
		try {
			Class usernamePasswordAuthenticationTokenClass = springLoader.loadClass("org.springframework.security.authentication.UsernamePasswordAuthenticationToken");
			Constructor usernamePasswordAuthenticationTokenConstructor = usernamePasswordAuthenticationTokenClass.getConstructor(
				Object.class,
				Object.class
			);
			// The two-argument constructor builds a token that is not yet marked authenticated.
			Object auth = usernamePasswordAuthenticationTokenConstructor.newInstance(username, password);
			try {
				// The parameter type must come from springLoader, because getMethod matches exact
				// Class objects and an Authentication class from another loader would not match.
				Method authenticateMethod = authenticationManager.getClass().getMethod(
					"authenticate", 
					springLoader.loadClass("org.springframework.security.core.Authentication")
				);
				Object outcome = authenticateMethod.invoke(authenticationManager, auth);
				
				System.out.println(outcome);

			} catch (Exception e) {
				// Any failure while authenticating counts as not authenticated.
				e.printStackTrace();
				return false;
			}
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);	
		}
		// Reached only when both try blocks finish; the returned outcome is printed but not
		// inspected.
		return true;
	}

	public void register(String webServicePath) {

		ClassLoader springLoader = ProcessDesignService.class.getClassLoader();
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		
		try {			
	
			// The map is read twice: first to avoid duplicate registrations, then again
			// to rebuild it with the new path matcher placed first.
			
			Map oldFilterChainMap = (Map)filterChainProxy.getClass().getMethod("getFilterChainMap").invoke(filterChainProxy);

			Class AntPathRequestMatcherClass = springLoader.loadClass("org.springframework.security.web.util.AntPathRequestMatcher");
			// Duplicate detection below relies on this matcher's equals against the existing keys,
			// so registering the same path twice takes the "already registered" branch.
			Object newPathMatcher = AntPathRequestMatcherClass.getConstructor(String.class).newInstance(webServicePath);
			
			Iterator iterator = oldFilterChainMap.keySet().iterator();
			boolean alreadyRegistered = false;
			while(iterator.hasNext()) {
				Object key = iterator.next();
				if(key.equals(newPathMatcher)) {
					alreadyRegistered = true;
					break;
				}
			}
			if(alreadyRegistered) {

				System.out.println("Web service already registered: " + webServicePath);
			
			} else {

				System.out.println("Registering new web service: " + webServicePath);
				
		    	Map filterChainMap = (Map)filterChainProxy.getClass().getMethod("getFilterChainMap").invoke(filterChainProxy);
				
				// Clearing and re-adding puts the new matcher first, so it is tried before the
				// existing patterns when the map keeps insertion order.
				filterChainMap.clear();
			
				// The new path gets an empty filter chain and goes ahead of the existing ones.
				filterChainMap.put(newPathMatcher, Collections.emptyList());
	
				for(Object existingPathMatcher : oldFilterChainMap.keySet()) {
					filterChainMap.put(existingPathMatcher, oldFilterChainMap.get(existingPathMatcher));
				}
					
				// Handing the rebuilt map back lets the proxy apply the new order.
				filterChainProxy.getClass().getMethod("setFilterChainMap", Map.class).invoke(filterChainProxy, filterChainMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any reflection failure is rethrown with the path in the message.
			throw new IllegalStateException("Web service not registered: " + webServicePath, e);
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);	
		}
	}
}
