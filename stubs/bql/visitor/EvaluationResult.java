// Stand-in for the filter language parser (bql.*): a typed value on the evaluation stack.
package bql.visitor;

public class EvaluationResult {

  public enum ValType {
    vt_string, vt_integer, vt_float, vt_double, vt_decimal, vt_date, vt_boolean, vt_dimension
  }

  private final ValType type;
  private final Object value;

  public EvaluationResult(ValType type, Object value) {
    this.type = type;
    this.value = value;
  }

  public ValType getType() {
    return type;
  }

  public Object getValue() {
    return value;
  }
}
