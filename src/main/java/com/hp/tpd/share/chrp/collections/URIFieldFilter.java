/*
 * Filters a list against a query expression parsed by BqlParser. An element is kept when it
 * matches the query itself or when any element below it in a HierarchicalObject tree matches.
 * setQuerySpec must be called first; with no spec, the input list comes back unchanged. Each
 * matching element is flagged with setMatchedFilter, and the kept elements are returned in a new
 * list in their original order, leaving the input list as it was.
 */
package com.hp.tpd.share.chrp.collections;

import bql.parser.BqlParser;
import bql.parser.ParseException;
import bql.parser.TokenMgrError;
import bql.parser.extension.TokenAwareNode;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class URIFieldFilter<T extends BaseGet> implements FieldFilter<T> {

  private String querySpec = null;

  @Override
  public void setQuerySpec(String querySpec) {
    this.querySpec = querySpec;
  }

  @Override
  public boolean isFilterActive() {
    return (querySpec == null || querySpec.length() == 0) ? false : true;
  }

  @Override
  public List<T> filter(List<T> data) throws BaseException {

    if (!isFilterActive())
      return data;

    TokenAwareNode node = parseExpression(querySpec);
    if (node == null)
      throw new BaseException("query syntax error", 400).setExtendedErrorMessage("SharedUtil.0015");

    try {
      List<T> results = new ArrayList<T>(data.size());
      Iterator<T> iter = data.iterator();

      while (iter.hasNext()) {
        T object = iter.next();

        //check the object itself
        JsonPropertyAccess jpa = new JsonPropertyAccess(object);
        boolean includeThis = jpa.eval(node);
        //if groupable then look any lower in hierarchy
        boolean includeDueToDescendant = (object instanceof HierarchicalObject) ? checkDescendants((HierarchicalObject) object, node) : false;
        if (includeThis || includeDueToDescendant) {
          results.add(object);
          if (includeThis && object instanceof HierarchicalObject) {
            //flag that it matched the filter
            ((HierarchicalObject) object).setMatchedFilter(Boolean.TRUE);
          }
        }
      }
      return results;
    } catch (RuntimeException e) {
      //Report property/literal type mismatches as a bad request.
      if (e.getMessage() != null && e.getMessage().startsWith("Property and literal must have same type")) {
        throw new BaseException(e.getMessage(), 400).setExtendedErrorMessage("SharedUtil.0016");
      } else {
        throw e;
      }
    }
  }

  private boolean checkDescendants(HierarchicalObject object, TokenAwareNode node) throws BaseException {
    if (object.getDescendants() == null || object.getDescendants().isEmpty())
      return false;

    boolean include = false;
    // The loop does not stop at the first match, so every matching descendant at every depth gets
    // flagged; each child is cast to HierarchicalObject to recurse.
    for (Object child : object.getDescendants()) {
      JsonPropertyAccess jpa = new JsonPropertyAccess(child);
      if (jpa.eval(node)) {
        include = true;
        ((HierarchicalObject) child).setMatchedFilter(Boolean.TRUE);
      }
      if (checkDescendants((HierarchicalObject) child, node))
        include = true;
    }

    return include;
  }

  private TokenAwareNode parseExpression(final String expression) throws BaseException {
    try {
      BqlParser p = BqlParser.getParser(expression, "UTF-8");
      return p.Expression();
    } catch (ParseException | TokenMgrError | UnsupportedEncodingException e) {
      // Parse errors, token errors and the charset error from the parser factory all become a 400
      // carrying the query syntax message.
      throw new BaseException(400, e).setExtendedErrorMessage("SharedUtil.0015");
    }
  }

}
