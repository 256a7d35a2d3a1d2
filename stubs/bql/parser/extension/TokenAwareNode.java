// Stand-in for the filter language parser (bql.*): the base of every tree node (NODE_CLASS of
// stubs/bql/parser/Bql.jjt), giving the first token the node was parsed from.
package bql.parser.extension;

import bql.parser.BqlParser;
import bql.parser.SimpleNode;
import bql.parser.Token;

public class TokenAwareNode extends SimpleNode {

  public TokenAwareNode(int id) {
    super(id);
  }

  public TokenAwareNode(BqlParser p, int id) {
    super(p, id);
  }

  public Token getFirstToken() {
    return jjtGetFirstToken();
  }
}
