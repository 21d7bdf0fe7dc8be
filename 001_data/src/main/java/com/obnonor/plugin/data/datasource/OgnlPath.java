package com.obnonor.plugin.data.datasource;

import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

import ognl.AbstractMemberAccess;
import ognl.Ognl;
import ognl.OgnlContext;

/**
 * Evaluates OGNL queries, such as "address.city" or "items[1].price", on an object.
 */
public class OgnlPath {
	private static final AbstractMemberAccess PUBLIC_MEMBERS = new AbstractMemberAccess () {
		public boolean isAccessible (OgnlContext context, Object target, Member member, String propertyName) {
			return Modifier.isPublic (member.getModifiers ()) ;
		}
	} ;

	/**
	 * @exception MalformedQueryException when the query does not parse or cannot be evaluated on
	 * the root.
	 */
	public static Object evaluate (String query, Object root) throws MalformedQueryException {
		try {
			return Ognl.getValue (query, Ognl.createDefaultContext (root, PUBLIC_MEMBERS), root) ;
		} catch (Exception e) {
			throw new MalformedQueryException (query, e) ;
		}
	}
}
