/*
 * Evaluates a parsed filter expression against one resource by walking its syntax tree as a
 * visitor and computing the result on stacks in postfix order. Most visit methods first let their
 * children run, so property references and literals push typed values and operator nodes push
 * token kinds before the enclosing expression pops them, combines them and pushes a boolean.
 * Property values come from the ResourcePropertyAccess given to the constructor. They are looked
 * up by qualified name and by a slash-separated path built from a stack of scopes that
 * complex-property expressions open for each indexed instance. After the tree has been accepted,
 * getExpressionResult pops the final boolean, so the three stacks hold the state of one walk.
 */
package com.hp.tpd.share.chrp.collections;

import bql.parser.BqlParserVisitor;
import bql.parser.SimpleNode;
import bql.parser.Token;
import bql.parser.ZAndExpression;
import bql.parser.ZBeginComplexProperty;
import bql.parser.ZComparableLiteral;
import bql.parser.ZCompareExpression;
import bql.parser.ZComplexPropertyExpression;
import bql.parser.ZContainsExpression;
import bql.parser.ZContainsIgnoreCaseExpression;
import bql.parser.ZDateRangeExpression;
import bql.parser.ZDateTime;
import bql.parser.ZDecimal;
import bql.parser.ZDouble;
import bql.parser.ZEqualityOperator;
import bql.parser.ZExpression;
import bql.parser.ZFloat;
import bql.parser.ZHasAnyExpression;
import bql.parser.ZHasExpression;
import bql.parser.ZInExpression;
import bql.parser.ZInteger;
import bql.parser.ZLikeExpression;
import bql.parser.ZLiteral;
import bql.parser.ZModifiedPropertyRef;
import bql.parser.ZNotExpression;
import bql.parser.ZNullExpression;
import bql.parser.ZOperator;
import bql.parser.ZOrExpression;
import bql.parser.ZPropertyFunction;
import bql.parser.ZPropertyReference;
import bql.parser.ZRelationOperator;
import bql.parser.ZRelationalExpression;
import bql.parser.ZSimplePropertyRef;
import bql.parser.ZString;
import bql.parser.ZWrappedExpression;
import bql.visitor.EvaluationResult;
import bql.visitor.EvaluationResult.ValType;
import bql.visitor.ResourcePropertyAccess;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import javax.xml.namespace.QName;

import org.apache.commons.collections.CollectionUtils;

/** Visitor implementation to evaluate filters
 *
 */
@SuppressWarnings("unchecked")
public class JsonEvaluationVisitor implements BqlParserVisitor
{
   /**
    * Capacity of each of the three stacks below; pushing past 100 entries on any of them throws a
    * RuntimeException instead of growing the array.
    */
   private static int MAX_VALUES = 100;
   /**
    * Operand stack of typed values; property references and literals push here, and expression
    * nodes pop their operands and push a boolean result. valIndex is the index of the top entry,
    * with -1 meaning empty.
    */
   private EvaluationResult[] valStack = new EvaluationResult[MAX_VALUES];
   private int valIndex = -1;
   /**
    * Operator stack holding raw token kinds pushed by operator and property-function nodes and
    * popped by the compare, date-range and modified-property visits; operIndex follows the same
    * rule that -1 means empty.
    */
   private int[] operStack = new int[MAX_VALUES];
   private int operIndex = -1;
   /**
    * Stack of property path segments; getScopePath joins them with '/' so lookups inside a complex
    * property resolve against the current instance.
    */
   private Scope[] scopeStack =  new Scope[MAX_VALUES];
   private int scopeIndex = -1;
   /**
    * Source of property values; each lookup passes a qualified name and the current scope path,
    * which is null when no scope is open.
    */
   private ResourcePropertyAccess dao;
   
   /**
    * The stacks start empty and nothing in the class clears them, so a fresh instance is needed
    * for each evaluation.
    */
   public JsonEvaluationVisitor(ResourcePropertyAccess dao)
   {
      this.dao = dao;
   }
   
   /** Returns the result of evaluating the expression that was parsed
    * @return true if the resource passed the constraint
    */
   public boolean getExpressionResult()
   {
      // Pops the value left by the root expression, which must be a boolean; it is only meaningful
      // after this visitor has walked the tree, since an empty stack yields null here.
      EvaluationResult er = popVal();
      return ((Boolean)er.getValue()).booleanValue();
   }

   /**
    * Generic nodes only forward the walk so their children push whatever values they produce;
    * nothing is popped or pushed here.
    */
   public Object visit(SimpleNode node, Object data)
   {
      // Do nothing (just a placeholder node)
      node.childrenAccept(this, data);
      return null;
   }

   public Object visit(ZExpression node, Object data)
   {
      // Do nothing (just a placeholder node)
      node.childrenAccept(this, data);
      return null;
   }

   public Object visit(ZOrExpression node, Object data)
   {
      
      // All children are evaluated before combining, so every operand is on the stack; later
      // children are never skipped even when an earlier one is already true.
      node.childrenAccept(this, data);
      // With a single child the node is a pass-through, and the child's value stays on the stack
      // unchanged, whatever its type.
      if (node.jjtGetNumChildren() > 1)
      {
         boolean result = false;
         // Pops exactly one entry per child to keep the stack balanced; entries that are not
         // boolean are popped but ignored. Example: children yielding false and true give true.
         for (int i=0; i<node.jjtGetNumChildren(); i++)
         {
            EvaluationResult p = popVal();
            if (p.getType() == ValType.vt_boolean)
            {      
               result = result || ((Boolean)p.getValue()).booleanValue();
            }
         }
         pushVal(ValType.vt_boolean, result);
      }
      return null;
   }

   public Object visit(ZAndExpression node, Object data)
   {
      
      node.childrenAccept(this, data);
      // Same pass-through rule as OR when there is only one child.
      if (node.jjtGetNumChildren() > 1)
      {
         boolean result = true;
         // Starts from true and ANDs each popped boolean; non-boolean entries are popped without
         // affecting the result. Example: true and false give false.
         for (int i=0; i<node.jjtGetNumChildren(); i++)
         {
            EvaluationResult p = popVal();
            if (p.getType() == ValType.vt_boolean)
            {      
               result = result && ((Boolean)p.getValue()).booleanValue();
            }
         }
         pushVal(ValType.vt_boolean, result);
      }
      return null;
   }

   public Object visit(ZNotExpression node, Object data)
   {
      node.childrenAccept(this, data);
      // The node is visited whether or not a NOT is written; only when the first token has the NOT
      // kind is the child's boolean popped and negated, otherwise the child's value passes
      // through.
      Token t = node.getFirstToken();
      if (t.kind == 29)  // NOT token
      {
         EvaluationResult p = popVal();
         pushVal(ValType.vt_boolean, !((Boolean)p.getValue()).booleanValue());
      }

      return null;
   }

   public Object visit(ZRelationalExpression node, Object data)
   {
      // Do nothing (just a placeholder node)
      node.childrenAccept(this, data);
      return null;
   }

   /**
    * Evaluates one comparison between a property value and a literal and pushes its boolean
    * outcome.
    */
   public Object visit(ZCompareExpression node, Object data)
   {
      // The literal is on top of the property value because it is pushed last; the operator kind
      // comes from the separate operator stack, so its place in the child order does not affect
      // the pops.
      node.childrenAccept(this, data);
      EvaluationResult lit = popVal();
      EvaluationResult p = popVal();
      int op = popOper();
      
      // A property holding several values, as an array or collection, is tested element by element
      // in every branch below.
      boolean isArray = false;
      if (p.getValue() != null && (p.getValue() instanceof Collection || p.getValue().getClass().isArray()))
      {
         isArray = true;
      }
      
      // Type tags must match exactly, so a Long integer literal cannot be compared with a float or
      // decimal property; a null property is exempt, which lets missing properties reach the null
      // handling below.
      if (p.getType() != lit.getType() && p.getValue() != null)
         throw new RuntimeException("Property and literal must have same type");
      // The case labels are token kinds pushed by the operator node; the comment above each group
      // names the operation.
      switch (op)
      {
         // equal
         case 12:
         case 13: 
         {
            // A missing property equals only a null literal, so the result is true only when the
            // literal is null too.
            if (p.getValue() == null)
            {
               pushVal(ValType.vt_boolean, lit.getValue() == null);
            }
            else 
            {
               boolean result = false;
               // Stops at the first element equal to the literal. Example: property [2, 5]
               // compared equal to 5 gives true.
               if (isArray)
               {
                  Object[] array = (Object[])p.getValue();
                  for (int i=0; i<array.length && ! result; i++)
                  {
                     result = array[i].equals(lit.getValue());
                  }
               }
               else 
               {
                  result = p.getValue().equals(lit.getValue());
               }
               pushVal(ValType.vt_boolean, result);
            }
         }
         break;
            
         // not equal
         case 14: 
         case 15: 
         case 16:
         {
            // A missing property is unequal to every non-null literal.
            if (p.getValue() == null)
            {
               pushVal(ValType.vt_boolean, lit.getValue() != null);
            }
            else 
            {
               // For several values the result is true only when no element equals the literal;
               // the loop ends with false at the first match. Example: [2, 5] unequal to 5 gives
               // false, and unequal to 7 gives true.
               boolean result = true;
               if (isArray)
               {
                  Object[] array = (Object[])p.getValue();
                  for (int i=0; i<array.length && result; i++)
                  {
                     result = !array[i].equals(lit.getValue());
                  }
               }
               else 
               {
                  result = !p.getValue().equals(lit.getValue());
               }
               pushVal(ValType.vt_boolean, result);
            }
         }
         break;

         // less than
         case 17:
         case 18:
         {
            // Ordering against a missing property gives false, and the same holds for every
            // ordering operator below.
            if (p.getValue() == null)
            {
               pushVal(ValType.vt_boolean, Boolean.FALSE);
            }
            else 
            {
               // The literal's type decides which wrapper class the property values are cast to;
               // the earlier type check has already required the property to carry the same tag.
               switch (lit.getType())
               {
               case vt_string:
               {
               }
               break;

               case vt_dimension:
               {
               }
               break;

               // Integers are held as Long on both sides, so both are unboxed as long. Example:
               // property [8, 3] less than 5 is true because 3 is less than 5.
               case vt_integer:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Long)array[i]).longValue() < ((Long)lit.getValue()).longValue();
                     }
                  }
                  else 
                  {
                     result = ((Long)p.getValue()).longValue() < ((Long)lit.getValue()).longValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               // Float and double values compare with the primitive operators, so a NaN on either
               // side makes the comparison false.
               case vt_float:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Float)array[i]).floatValue() < ((Float)lit.getValue()).floatValue();
                     }
                  }
                  else 
                  {
                     result = ((Float)p.getValue()).floatValue() < ((Float)lit.getValue()).floatValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_double:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Double)array[i]).doubleValue() < ((Double)lit.getValue()).doubleValue();
                     }
                  }
                  else 
                  {
                     result = ((Double)p.getValue()).doubleValue() < ((Double)lit.getValue()).doubleValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               // BigDecimal ordering uses compareTo, so values differing only in scale, such as
               // 1.0 and 1.00, count as equal here.
               case vt_decimal:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((BigDecimal)array[i]).compareTo((BigDecimal)lit.getValue()) < 0;
                     }
                  }
                  else 
                  {
                     result = ((BigDecimal)p.getValue()).compareTo((BigDecimal)lit.getValue()) < 0;
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_boolean:
               {
               }
               break;

               // Dates compare by instant, so the zone the literal was written in has already been
               // resolved when it was parsed.
               case vt_date:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Date)array[i]).before((Date)lit.getValue());
                     }
                  }
                  else 
                  {
                     result = ((Date)p.getValue()).before((Date)lit.getValue());
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               default:
               break;
               }
            }
         }
         break;

         // less than or equal
         case 19:
         case 20:
         {
            // Same missing-property rule as less than.
            if (p.getValue() == null)
            {
               pushVal(ValType.vt_boolean, Boolean.FALSE);
            }
            else 
            {
               switch (lit.getType())
               {
               case vt_string:
               {
               }
               break;

               case vt_dimension:
               {
               }
               break;

               // For several values any single element at or below the literal is enough. Example:
               // [9, 5] at most 5 is true through the second element.
               case vt_integer:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Long)array[i]).longValue() <= ((Long)lit.getValue()).longValue();
                     }
                  }
                  else 
                  {
                     result = ((Long)p.getValue()).longValue() <= ((Long)lit.getValue()).longValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_float:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Float)array[i]).floatValue() <= ((Float)lit.getValue()).floatValue();
                     }
                  }
                  else 
                  {
                     result = ((Float)p.getValue()).floatValue() <= ((Float)lit.getValue()).floatValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_double:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Double)array[i]).doubleValue() <= ((Double)lit.getValue()).doubleValue();
                     }
                  }
                  else 
                  {
                     result = ((Double)p.getValue()).doubleValue() <= ((Double)lit.getValue()).doubleValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_decimal:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((BigDecimal)array[i]).compareTo((BigDecimal)lit.getValue()) <= 0;
                     }
                  }
                  else 
                  {
                     result = ((BigDecimal)p.getValue()).compareTo((BigDecimal)lit.getValue()) <= 0;
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_boolean:
               {
               }
               break;

               // Date has no on-or-before test, so before is combined with equals, which holds
               // only when both instants match to the millisecond.
               case vt_date:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Date)array[i]).before((Date)lit.getValue()) ||
                            ((Date)array[i]).equals((Date)lit.getValue());
                     }
                  }
                  else 
                  {
                     result = ((Date)p.getValue()).before((Date)lit.getValue()) || 
                        ((Date)p.getValue()).equals((Date)lit.getValue());
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               default:
               break;
               }
            }
         }
         break;

         // greater than
         case 21:
         case 22:
         {
            // Same missing-property rule as the other orderings.
            if (p.getValue() == null)
            {
               pushVal(ValType.vt_boolean, Boolean.FALSE);
            }
            else 
            {
               switch (lit.getType())
               {
               case vt_string:
               {
               }
               break;

               case vt_dimension:
               {
               }
               break;

               case vt_integer:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Long)array[i]).longValue() > ((Long)lit.getValue()).longValue();
                     }
                  }
                  else 
                  {
                     result = ((Long)p.getValue()).longValue() > ((Long)lit.getValue()).longValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_float:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Float)array[i]).floatValue() > ((Float)lit.getValue()).floatValue();
                     }
                  }
                  else 
                  {
                     result = ((Float)p.getValue()).floatValue() > ((Float)lit.getValue()).floatValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_double:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Double)array[i]).doubleValue() > ((Double)lit.getValue()).doubleValue();
                     }
                  }
                  else 
                  {
                     result = ((Double)p.getValue()).doubleValue() > ((Double)lit.getValue()).doubleValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_decimal:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((BigDecimal)array[i]).compareTo((BigDecimal)lit.getValue()) > 0;
                     }
                  }
                  else 
                  {
                     result = ((BigDecimal)p.getValue()).compareTo((BigDecimal)lit.getValue()) > 0;
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_boolean:
               {
               }
               break;

               // after is strict, so a property at exactly the literal's instant does not pass
               // this test.
               case vt_date:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Date)array[i]).after((Date)lit.getValue());
                     }
                  }
                  else 
                  {
                     result = ((Date)p.getValue()).after((Date)lit.getValue());
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               default:
               break;
               }
            }
         }
         break;

         // greater than or equal
         case 23:
         case 24:
         {
            // Same missing-property rule as the other orderings.
            if (p.getValue() == null)
            {
               pushVal(ValType.vt_boolean, Boolean.FALSE);
            }
            else 
            {
               switch (lit.getType())
               {
               case vt_string:
               {
               }
               break;

               case vt_dimension:
               {
               }
               break;

               case vt_integer:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Long)array[i]).longValue() >= ((Long)lit.getValue()).longValue();
                     }
                  }
                  else 
                  {
                     result = ((Long)p.getValue()).longValue() >= ((Long)lit.getValue()).longValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_float:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Float)array[i]).floatValue() >= ((Float)lit.getValue()).floatValue();
                     }
                  }
                  else 
                  {
                     result = ((Float)p.getValue()).floatValue() >= ((Float)lit.getValue()).floatValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_double:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Double)array[i]).doubleValue() >= ((Double)lit.getValue()).doubleValue();
                     }
                  }
                  else 
                  {
                     result = ((Double)p.getValue()).doubleValue() >= ((Double)lit.getValue()).doubleValue();
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_decimal:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((BigDecimal)array[i]).compareTo((BigDecimal)lit.getValue()) >= 0;
                     }
                  }
                  else 
                  {
                     result = ((BigDecimal)p.getValue()).compareTo((BigDecimal)lit.getValue()) >= 0;
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               case vt_boolean:
               {
               }
               break;

               // Mirror of the less-than-or-equal date branch: after, or the same millisecond.
               case vt_date:
               {
                  boolean result = false;
                  if (isArray)
                  {
                     Object[] array = (Object[])p.getValue();
                     for (int i=0; i<array.length && ! result; i++)
                     {
                        result = ((Date)array[i]).after((Date)lit.getValue()) ||
                            ((Date)array[i]).equals((Date)lit.getValue());
                     }
                  }
                  else 
                  {
                     result = ((Date)p.getValue()).after((Date)lit.getValue()) || 
                        ((Date)p.getValue()).equals((Date)lit.getValue());
                  }
                  pushVal(ValType.vt_boolean, result);
               }
               break;

               default:
               break;
               }
            }
         }
         break;
         
         default:
            break;
      }
      return null;
   }

   public Object visit(ZWrappedExpression node, Object data)
   {
      // Parentheses only group; the inner expression leaves its own value on the stack.
      node.childrenAccept(this, data);
      return null;
   }

   public Object visit(ZNullExpression node, Object data)
   {
      // A property reference pushes null both for a missing property and for an empty array or
      // collection, so both count as null here.
      node.childrenAccept(this, data);
      EvaluationResult p = popVal();
      boolean isArray = false;
      if (p.getValue() != null && (p.getValue() instanceof Collection || p.getValue().getClass().isArray()))
      {
         isArray = true;
      }
      boolean result = false;
      // For several values IS NULL holds if any element is null.
      if (isArray)
      {
         Object[] array = (Object[])p.getValue();
         for (int i=0; i<array.length && ! result; i++)
         {
            result = array[i] == null;
         }
      }
      else 
      {
         result = (p.getValue() == null);
      }
      pushVal(ValType.vt_boolean, result);
      return null;
   }

   public Object visit(ZLikeExpression node, Object data)
   {
      // The pattern literal is on top, pushed after the property value, so it is popped first.
      node.childrenAccept(this, data);
      EvaluationResult lit = popVal();
      String pattern = (String)lit.getValue();
      // Translates LIKE wildcards to a regex: % becomes .*, _ becomes any single character, and
      // every other regex character is escaped. For example, ab%_ becomes ab.*. which
      // String.matches must match in full, so abXYZ matches and ab does not.
      pattern = pattern.replaceAll("[\\\\.()\\[\\]{}*+?|]", "\\\\$0");
      // % is replaced only after the escape step; replacing it earlier would have the inserted .
      // and * escaped back into literal characters.
      pattern = pattern.replaceAll("%", ".*");
      pattern = pattern.replace('_', '.');
      // $ and ^ are not in the escape class above, so they are escaped here to stay literal
      // instead of acting as anchors.
      pattern = pattern.replace("$", "\\$");
      pattern = pattern.replace("^", "\\^");
      EvaluationResult p = popVal();
      boolean isArray = false;
      if (p.getValue() != null && (p.getValue() instanceof Collection || p.getValue().getClass().isArray()))
      {
         isArray = true;
      }
      boolean result = false;
      // For several values the test passes if any element matches the whole pattern.
      if (isArray)
      {
         Object[] array = (Object[])p.getValue();
         for (int i=0; i<array.length && ! result; i++)
         {
            result = ((String)array[i]).matches(pattern);
         }
      }
      else 
      {
         String s = (String)p.getValue();
         // A missing property never matches, since the pattern is not null by this point.
         if (s == null)
         {
            result = (s == null && pattern == null);
         }
         else 
         {
            result = s.matches(pattern);
         }
      }
      pushVal(ValType.vt_boolean, result);
      return null;
   }

   public Object visit(ZContainsExpression node, Object data)
   {
      node.childrenAccept(this, data);
      // Contains is a case-sensitive substring test; the literal text is used as written, with no
      // wildcard translation. Example: abc contains bc is true.
      EvaluationResult lit = popVal();
      String pattern = (String)lit.getValue();
      EvaluationResult p = popVal();
      boolean isArray = false;
      if (p.getValue() != null && (p.getValue() instanceof Collection || p.getValue().getClass().isArray()))
      {
         isArray = true;
      }
      boolean result = false;
      // Any element containing the text is enough; a null element gives false unless the literal
      // is null too.
      if (isArray)
      {
         Object[] array = (Object[])p.getValue();
         for (int i=0; i<array.length && ! result; i++)
         {
            String s = (String)array[i];
            if (s == null)
            {
               result = (s == null && pattern == null);
            }
            else 
            {
               result = s.contains(pattern);
            }
         }
      }
      else 
      {
         String s = (String)p.getValue();
         if (s == null)
         {
            result = (s == null && pattern == null);
         }
         else 
         {
            result = s.contains(pattern);
         }
      }
      pushVal(ValType.vt_boolean, result);
      return null;
   }
   
   public Object visit(ZContainsIgnoreCaseExpression node, Object data)
   {
      node.childrenAccept(this, data);
      EvaluationResult lit = popVal();
      // Both sides are lowercased before the substring test, so ABC contains bc is true here; the
      // literal goes through toString, so the pattern is never null.
      String pattern = lit.getValue().toString().toLowerCase();
      EvaluationResult p = popVal();
      boolean isArray = false;
      if (p.getValue() != null && (p.getValue() instanceof Collection || p.getValue().getClass().isArray()))
      {
         isArray = true;
      }
      boolean result = false;
      if (isArray)
      {
         Object[] array = (Object[])p.getValue();
         for (int i=0; i<array.length && ! result; i++)
         {
            String s = (String)array[i];
            if (s == null)
            {
               result = (s == null && pattern == null);
            }
            else 
            {
               result = s.toLowerCase().contains(pattern);
            }
         }
      }
      else 
      {
         // A non-string single value is compared through its toString form.
         String s = (p.getValue() != null ? p.getValue().toString() : null);
         if (s == null)
         {
            result = (s == null && pattern == null);
         }
         else 
         {
            result = s.toLowerCase().contains(pattern);
         }
      }
      pushVal(ValType.vt_boolean, result);
      return null;
   }
   
   public Object visit(ZBeginComplexProperty node, Object data)
   {
      // The children run first and leave on top of the stack the value used as the instance count;
      // it is only peeked here, not popped, so the enclosing complex-property expression can pop
      // it.
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      String property;
      if (t.kind == 46)  // plain name without namespace
         property = t.image;
      else 
      {
         // Otherwise the first token carries a namespace inside one-character delimiters, which
         // substring(1, length-1) strips, and the next token holds the local name; the pair
         // becomes one segment in {namespace}local form.
         String uri = t.image;
         uri = uri.substring(1, uri.length()-1);
         t = t.next;
         
         property = "{" + uri + "}" + t.image;
      }
      // A null value, as pushed for a missing property, opens the scope with dimension 0; a
      // non-null value is cast to Integer, the class property references push for a dimension.
      if (peekVal(0).getValue() != null)
         pushScope(property, ((Integer)peekVal(0).getValue()).intValue());
      else 
         pushScope(property, 0);
      return null;
   }
   
   public Object visit(ZComplexPropertyExpression node, Object data)
   {
      // The first child is visited alone so the scope it opens and the value it leaves can be
      // consumed before the second child runs once per instance.
      node.jjtGetChild(0).jjtAccept(this, data);
      int dimension;
      // The popped value becomes the instance count; a null entry or null value gives 0.
      EvaluationResult dim = popVal();
      if (dim != null && dim.getValue() != null)
         dimension = ((Integer)dim.getValue()).intValue();
      else 
         dimension = 0;
      // The scope opened by the first child is replaced in the loop by an indexed name, so it is
      // removed here to keep it from appearing twice in the path.
      Scope scope = popScope();
      // A dimension of 2 evaluates name[0] and name[1], while 0 evaluates the bare name once.
      boolean result = false;
      for (int i=0; i<Math.max(dimension, 1) && !result; i++)
      {
         if (dimension > 0)
         {
            // The indexed name becomes the last path segment, so property references in the second
            // child resolve against that instance; an enclosing scope a and property b at index 1
            // give the path a/b[1].
            pushScope(scope.name + "[" + i + "]", 0);         
         }
         else 
         {
            pushScope(scope.name, 0);
         }
         // The second child must leave exactly one boolean, which is popped right after its scope
         // is closed.
         node.jjtGetChild(1).jjtAccept(this, data);
         popScope();
         // If expression is satisfied for one instance of a collection, then expression is true
         result = ((Boolean)popVal().getValue()).booleanValue();
      }
      // True if any instance satisfied the inner expression, false when none did or the loop found
      // no match.
      pushVal(ValType.vt_boolean, result);
      return null;
   }
   
   public Object visit(ZInExpression node, Object data)
   {
      // Children push the property value first and then one value per listed literal, so the node
      // has one child more than there are literals.
      node.childrenAccept(this, data);
      // Peeks beneath the literals to reach the property without popping it. Example: x IN (1, 5,
      // 9) has four children, and offset -3 from the top reaches x.
      EvaluationResult p = peekVal(-(node.jjtGetNumChildren()-1));
      boolean isArray = false;
      // Only arrays count as multi-valued here; property references already turn collections into
      // arrays.
      if (p.getValue() != null && p.getValue().getClass().isArray())
      {
         isArray = true;
      }
      boolean result = false;
      // Each literal is popped in turn; a single value passes if it equals any literal, and an
      // array passes if any element equals any literal. A missing property leaves the result
      // false.
      for (int j=0; j<node.jjtGetNumChildren()-1; j++)
      {
         EvaluationResult lit = popVal();
         if (p.getValue() != null)
         {
            if (isArray)
            {
               Object[] array = (Object[])p.getValue();
               for (int i=0; i<array.length && ! result; i++)
               {
                  result = array[i].equals(lit.getValue());
               }
            }
            else 
            {
               result = result || p.getValue().equals(lit.getValue());
            }
         }
      }
      // The property value is popped last, so the stack ends as it was before the node plus the
      // pushed result.
      p = popVal();
      pushVal(ValType.vt_boolean, result);
      return null;
   }
   
   public Object visit(ZHasExpression node, Object data)
   {
      node.childrenAccept(this, data);
      // The property value is found beneath the literals as in the IN test, but only its nullness
      // is used; the values actually compared are fetched again from the data access by the node's
      // first token.
      EvaluationResult p = peekVal(-(node.jjtGetNumChildren()-1));
      Set<Object> rightSet = new HashSet<Object>();
      // Literals are normalised through addEntry so that Integer and Long, or Float and Double,
      // meet in the sets; when the stacked property is null the literals are still popped but none
      // are added.
      for (int j=0; j<node.jjtGetNumChildren()-1; j++)
      {
         EvaluationResult lit = popVal();
         if (p.getValue() != null)
         {
            addEntry(rightSet, lit.getValue());
         }
      }
      // The first token's text is used as an unqualified name, and the lookup uses the current
      // scope path.
      String fieldName = node.getFirstToken().image;
      String scopePath = getScopePath(0);
      Object objVal = dao.getPropertyValue(new QName(fieldName), scopePath);
      boolean isArray = objVal != null && (objVal instanceof Collection || objVal.getClass().isArray());

      Set<Object> leftSet = new HashSet<Object>();
      
      if (objVal != null)
      {
         // Several values are flattened into the set through the same normalisation; a single
         // value is added as it is, without normalisation.
         if (isArray)
         {
            if (objVal.getClass().isArray())
            {
               Object[] array = (Object[])objVal;
               for (Object o1 : array)
               {
                  addEntry(leftSet, o1);
               }
            }
            else 
            {
               Collection array = (Collection)objVal;
               for (Object entry : array)
               {
                  addEntry(leftSet, entry);
               }
            }
         }
         else 
         {
            leftSet.add(objVal);
         }      
      }
      // HAS holds only when every listed value occurs in the property. Example: property [1, 2, 3]
      // with literals 1, 3 gives intersection {1, 3}, the same size as the literal set, so true;
      // literals 1, 4 give {1}, so false. An empty literal set gives an empty intersection and
      // false.
      Collection<Object> intersection = CollectionUtils.intersection(leftSet, rightSet);
      boolean result = (!intersection.isEmpty()) 
                           && intersection.size() == rightSet.size() 
                           && intersection.containsAll(rightSet);
      // Pops the property value that sat under the literals.
      p = popVal();
      pushVal(ValType.vt_boolean, result);
      return null;
   }

   /**
    * Widens Integer to Long and Float to Double so that numbers of different boxed classes from
    * literals and properties compare equal in the sets; values of any other class, such as Date or
    * Boolean, are not added at all.
    */
   private void addEntry(Set<Object> rightSet, Object value)
   {
      if (value instanceof Long || value instanceof Double || value instanceof BigDecimal || value instanceof String)
      {
         rightSet.add(value);
      }
      else if (value instanceof Integer) 
         rightSet.add(new Long(((Integer)value).intValue()));
      else if (value instanceof Float)
         rightSet.add(new Double(((Float)value).floatValue()));
   }

   public Object visit(ZHasAnyExpression node, Object data)
   {
      node.childrenAccept(this, data);
      // Gathers literals and property values exactly as HAS does; only the final test differs.
      EvaluationResult p = peekVal(-(node.jjtGetNumChildren()-1));
      Set<Object> rightSet = new HashSet<Object>();
      for (int j=0; j<node.jjtGetNumChildren()-1; j++)
      {
         EvaluationResult lit = popVal();
         if (p.getValue() != null)
         {
            addEntry(rightSet, lit.getValue());
         }
      }
      String fieldName = node.getFirstToken().image;
      String scopePath = getScopePath(0);
      Object objVal = dao.getPropertyValue(new QName(fieldName), scopePath);
      boolean isArray = objVal != null && (objVal instanceof Collection || objVal.getClass().isArray());

      Set<Object> leftSet = new HashSet<Object>();
      if (objVal != null)
      {
         if (isArray)
         {
            if (objVal.getClass().isArray())
            {
               Object[] array = (Object[])objVal;
               for (Object o1 : array)
               {
                  addEntry(leftSet, o1);
               }
            }
            else 
            {
               Collection array = (Collection)objVal;
               for (Object entry : array)
               {
                  addEntry(leftSet, entry);
               }
            }
         }
         else 
         {
            leftSet.add(objVal);
         }      
      }
      Collection<Object> intersection = CollectionUtils.intersection(leftSet, rightSet);
      // HAS ANY holds when at least one listed value occurs in the property. Example: property [1,
      // 2, 3] with literals 4, 3 gives intersection {3}, so true.
      boolean result = (!intersection.isEmpty());
      p = popVal();
      pushVal(ValType.vt_boolean, result);
      return null;
   }
   
   public Object visit(ZPropertyReference node, Object data)
   {
      node.childrenAccept(this, data);
      return null;
   }

   public Object visit(ZSimplePropertyRef node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      QName property;
      if (t.kind == 46)  // plain name without namespace
         property = new QName(t.image);
      else 
      {
         // A namespaced name has the namespace in delimiters stripped by substring, and the next
         // token holds the local part.
         String uri = t.image;
         uri = uri.substring(1, uri.length()-1);
         t = t.next;
         
         property = new QName(uri, t.image);
      }
      // The lookup is relative to the open scopes, so the same name reads a different value inside
      // each instance of a complex property.
      String scopePath = getScopePath(0);
      Object x = dao.getPropertyValue(property, scopePath);
      // A missing property is pushed as a null string; the comparison code skips the type check
      // when the value is null, so this tag never causes a mismatch.
      if (x == null)
      {
         pushVal(ValType.vt_string, null);
      }
      else 
      {
         // Collections become arrays so all later code handles several values as Object[].
         if (Collection.class.isAssignableFrom(x.getClass()))
         {
            x = ((Collection)x).toArray();
         }
         Object member = x;
         
         // The first element decides the tag of the whole array; an empty array or collection is
         // treated like a missing property.
         if (x.getClass().isArray())
         {
            int length = Array.getLength(x);
            if (length == 0)
            {
               pushVal(ValType.vt_string, null);
               return null;
            }
            member = ((Object[])x)[0];
         }
         // Tags follow the Java class of the value: String, Date, BigDecimal, Double, Float and
         // Long each map to the tag that the matching literal visit pushes.
         if (member instanceof String)
         {
            pushVal(ValType.vt_string, x);
         }
         else if (member instanceof Date)
         {
            pushVal(ValType.vt_date, x);
         }
         else if (member instanceof BigDecimal)
         {
            pushVal(ValType.vt_decimal, x);
         }
         else if (member instanceof Double)
         {
            pushVal(ValType.vt_double, x);
         }
         else if (member instanceof Float)
         {
            pushVal(ValType.vt_float, x);
         }
         else if (member instanceof Long)
         {
            pushVal(ValType.vt_integer, x);
         }
         else if (x.getClass().isArray())
         {
            pushVal(ValType.vt_dimension, Array.getLength(x));
         }
         else 
         {
            pushVal(ValType.vt_dimension, 0);
         }
      }
      return null;
   }

   public Object visit(ZModifiedPropertyRef node, Object data)
   {
      // The child pushes the function's token kind and the property value; both are popped, and
      // for UPPER or LOWER a converted string is pushed back.
      node.childrenAccept(this, data);
      int oper = popOper();
      EvaluationResult er = popVal();
      if (oper == 35)  // UPPER
      {
         // The argument must carry the string tag; a missing property passes because property
         // references tag it as a string.
         if (er.getType() != ValType.vt_string)
            throw new RuntimeException("Argument to UPPER must be string");
         // A missing property stays null.
         pushVal(ValType.vt_string, er.getValue() == null ? null : ((String)er.getValue()).toUpperCase());
      }
      else if (oper == 36)  // LOWER
      {
         if (er.getType() != ValType.vt_string)
            throw new RuntimeException("Argument to LOWER must be string");
         pushVal(ValType.vt_string, er.getValue() == null ? null : ((String)er.getValue()).toLowerCase());
      }
      
      return null;
   }

   public Object visit(ZPropertyFunction node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // Records the function's token kind for the enclosing modified property reference to pop.
      pushOper(t.kind);
      return null;
   }

   public Object visit(ZEqualityOperator node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // The token kind goes on the operator stack, where the compare and date-range visits pop it
      // and switch on it.
      pushOper(t.kind);
      return null;
   }

   public Object visit(ZRelationOperator node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // Pushed the same way as equality operators, so the compare visit reads either kind with one
      // pop.
      pushOper(t.kind);
      return null;
   }

   public Object visit(ZOperator node, Object data)
   {
      // Do nothing (Just a placeholder node)
      node.childrenAccept(this, data);
      return null;
   }

   public Object visit(ZLiteral node, Object data)
   {
      // Do nothing (Just a placeholder node)
      node.childrenAccept(this, data);
      return null;
   }

   public Object visit(ZComparableLiteral node, Object data)
   {
      // Do nothing (Just a placeholder node)
      node.childrenAccept(this, data);
      return null;
   }

   /**
    * Parses a date literal into an instant, throwing IllegalArgumentException for text no format
    * accepts or for a day number the month cannot have.
    */
   public Object visit(ZDateTime node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      String s = t.image;
      // Year, month and day are read from fixed positions of the original text, before any
      // rewriting, so the literal must start in yyyy-MM-dd form.
      int year = Integer.parseInt(s.substring(0, 4));
      int month = Integer.parseInt(s.substring(5, 7));
      int day = Integer.parseInt(s.substring(8, 10));
      // A +00:00 offset is rewritten as Z so it matches the formats with a literal Z.
      if (s.endsWith("+00:00"))
      {
         s = s.substring(0, s.length()-6) + "Z";
      }
      // The search starts at index 15, past the hyphens of the date part, so a '-' or '+' found
      // here is the sign of a zone offset.
      int tz = s.indexOf('-', 15);
      if (tz < 0)
         tz = s.indexOf('+', 15);
      if (tz > 0) // Time zone is present - remove colon
      {
         // The colon is dropped because the Z pattern letter of SimpleDateFormat reads offsets
         // such as -0500, not -05:00.
         tz = s.indexOf(':', tz);
         if (tz > 0)
         {
            s = s.substring(0, tz) + s.substring(tz+1);
         }
      }
      // Formats are tried in order: without and with milliseconds, each with a literal Z or a
      // numeric offset; the first that parses wins.
      SimpleDateFormat[] acceptedFormats = new SimpleDateFormat[]{
         new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"),
         new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
         new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
         new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")};
      Date d = null;
      int which = -1;
      for (SimpleDateFormat sdf : acceptedFormats)
      {
         which++;
         // UTC matters for the formats with a quoted Z, which is only a literal character and
         // carries no zone itself.
         sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
         try
         {
            // parse throws ParseException on failure, which is caught, so d stays null and the
            // next format is tried.
            d = sdf.parse(s);
         }
         catch (ParseException pe)
         {
            
         }
         if (d != null)
            break;
      }
      
      if (d == null)
      {
         throw new IllegalArgumentException("Date literal invalid: " + t.image);         
      }
      else 
      {
         // Additional validation is required which might be performed incorrectly by SimpleDateFormat
         if (day > 30)
         {
            // SimpleDateFormat is lenient by default and would roll an impossible day into the
            // next month, so day 31 is rejected here for the 30-day months.
            if (month == 4 || month == 6 || month == 9 || month == 11)
            {
               throw new IllegalArgumentException("Date literal invalid: " + t.image);                        
            }
         }
         if (month == 2)
         {
            // Leap years are divisible by 4 but not by 100, or divisible by 400; February accepts
            // day 29 only in those years.
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)  // leap year test
            {
               if (day > 29)
               {
                  throw new IllegalArgumentException("Date literal invalid: " + t.image);                                     
               }
            }
            else 
            {
               if (day > 28)
               {
                  throw new IllegalArgumentException("Date literal invalid: " + t.image);                                     
               }
            }
         }
      }
      pushVal(ValType.vt_date, d);
      return null;
   }

   public Object visit(ZString node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // The token text goes through getStringLiteral to drop its quotes and resolve doubled quotes
      // and hex escapes.
      pushVal(ValType.vt_string, getStringLiteral(t.image));
      return null;
   }

   public Object visit(ZDecimal node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      String s = t.image;
      // The token is split at the first '.' into a whole part and a fraction.
      int index = s.indexOf('.');
      String before = null;
      String after = null;
      if (index > 0)
         before = s.substring(0, index);
      if (index < s.length())
         after = s.substring(index+1);
      BigDecimal sum = BigDecimal.valueOf(0);
      if (before != null && before.length() > 0)
         sum = sum.add(BigDecimal.valueOf(Long.parseLong(before)));
      if (after != null && after.length() > 0)
      {
         // The fraction loses its last two characters before parsing; what remains is added as an
         // unscaled value whose scale is its length. Example: whole part 3 and remaining fraction
         // 25 give 3 + 0.25 = 3.25.
         after = after.substring(0, after.length()-2);
         if (after.length() > 0)
            sum = sum.add(BigDecimal.valueOf(Long.parseLong(after), after.length()));
      }
      pushVal(ValType.vt_decimal, sum);
      return null;
   }

   public Object visit(ZFloat node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // Float literals carry the float tag, so they only compare with properties held as Float.
      Float val = Float.parseFloat(t.image);
      pushVal(ValType.vt_float, val);
      return null;
   }

   public Object visit(ZDouble node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // Double literals carry the double tag and only compare with properties held as Double.
      Double val = Double.parseDouble(t.image);
      pushVal(ValType.vt_double, val);
      return null;
   }

   public Object visit(ZInteger node, Object data)
   {
      node.childrenAccept(this, data);
      Token t = node.getFirstToken();
      // Integer literals are stored as Long, which is also the class a property must hold to get
      // the integer tag.
      Long val = Long.parseLong(t.image);
      pushVal(ValType.vt_integer, val);
      return null;
   }
   
   /**
    * Tests whether a date property lies inside or outside the range between a date literal and
    * that date shifted by a duration.
    */
   public Object visit(ZDateRangeExpression node, Object data)
   {
      node.childrenAccept(this, data);
      // Five values are popped in order: one discarded, the duration text, another discarded, the
      // date literal and finally the property; the operator comes from the operator stack.
      popVal();
      EvaluationResult duration = popVal();
      popVal();
      EvaluationResult date = popVal();
      EvaluationResult p = popVal();
      int op = popOper();
      
      boolean isArray = false;
      if (p.getValue() != null && (p.getValue() instanceof Collection || p.getValue().getClass().isArray()))
      {
         isArray = true;
      }
      
      // The property must carry the date tag unless it is null; a null property is rejected just
      // below instead.
      if (p.getType() != date.getType() && p.getValue() != null)
         throw new RuntimeException("Property must be a date for date range comparison");
      switch (op)
      {
         // equal: inside the range
         case 12:
         case 13: 
         {
            if (p.getValue() == null)
            {
               throw new RuntimeException("Property must not be null for date range comparison");
            }
            else 
            {
               boolean result = false;
               if (isArray)
               {
                  throw new RuntimeException("Property must not be a set for date range comparison");
               }
               Date d = (Date)date.getValue();
               // The range runs between the date and the date shifted by the duration; ordering
               // the two ends lets a negative duration describe a range that ends at the date.
               Date other = addDuration(d, (String)duration.getValue());
               Date first = null;
               Date last = null;
               if (d.after(other))
               {
                  first = other;
                  last = d;
               }
               else 
               {
                  first = d;
                  last = other;
               }
               Date pdate = (Date)p.getValue();
               // Both bounds are exclusive, so a property exactly at either end is not inside.
               // Example: date D with duration P1D gives the open range from D to D plus one day.
               result = pdate.after(first) && pdate.before(last);
               pushVal(ValType.vt_boolean, result);
            }
         }
         break;
            
         // not equal: outside the range
         case 14: 
         case 15: 
         case 16:
         {
            if (p.getValue() == null)
            {
               throw new RuntimeException("Property must not be null for date range comparison");
            }
            else 
            {
               boolean result = true;
               if (isArray)
               {
                  throw new RuntimeException("Property must not be a set for date range comparison");
               }
               Date d = (Date)date.getValue();
               Date other = addDuration(d, (String)duration.getValue());
               Date first = null;
               Date last = null;
               if (d.after(other))
               {
                  first = other;
                  last = d;
               }
               else 
               {
                  first = d;
                  last = other;
               }
               Date pdate = (Date)p.getValue();
               // Bounds are exclusive here too, so a property exactly at an end counts as neither
               // inside nor outside, and both tests give false.
               result = pdate.before(first) || pdate.after(last);
               pushVal(ValType.vt_boolean, result);
            }
         }
         break;
         default: 
         return null;
      }
      return null;
   }

   /**
    * Shifts a date by a duration written as an optional '-', the letter P, date parts with Y, M
    * and D designators, then T and time parts with H, M and S. Each number is applied with
    * Calendar.add in the order written, all negated when the text starts with '-'. Example:
    * -P1DT2H moves the date back one day and two hours.
    */
   private Date addDuration(Date d, String duration)
   {
      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UCT"));
      cal.setTime(d);
      int mult = 1;
      if (duration.startsWith("-"))
      {
         mult = -1;
         duration = duration.substring(1);
      }
      // The sign has already been removed, so the character dropped here is the P.
      duration = duration.substring(1);  // Remove leading P
      int index = 0;
      boolean isTime = false;
      while (index < duration.length())
      {
         int s = index;
         // Reads a run of digits; the character that follows is taken as its designator.
         while (Character.isDigit(duration.charAt(index)))
         {
            index++;
         }
         int count = 0;
         if (index > s)
         {
            count = Integer.parseInt(duration.substring(s, index));
            // A count of zero is skipped, as it would not change the date.
            if (count > 0)
            {
               // The same letter M means months before the T and minutes after it, which is why
               // the time flag is tracked.
               if (isTime)
               {
                  if (duration.charAt(index) == 'H')
                  {
                     cal.add(Calendar.HOUR, count*mult);
                  }
                  else if (duration.charAt(index) == 'M')
                  {
                     cal.add(Calendar.MINUTE, count*mult);
                  }
                  else if (duration.charAt(index) == 'S')
                  {
                     cal.add(Calendar.SECOND, count*mult);
                     if (duration.charAt(index) == '.')
                     {
                        int milli = 0;
                        while (duration.length() - index < 4)
                           duration = duration + "0";
                        milli = Integer.parseInt(duration.substring(index+1));
                        if (duration.length() > 4)
                        {
                           duration = duration.substring(0, 4+1);
                           milli = Integer.parseInt(duration.substring(index+1)) / 10;
                        }
                        cal.add(Calendar.MILLISECOND, milli*mult);
                        index = duration.length()+1;
                     }
                  }
               }
               else 
               {
                  if (duration.charAt(index) == 'Y')
                  {
                     cal.add(Calendar.YEAR, count*mult);
                  }
                  else if (duration.charAt(index) == 'M')
                  {
                     cal.add(Calendar.MONTH, count*mult);
                  }
                  else if (duration.charAt(index) == 'D')
                  {
                     cal.add(Calendar.DATE, count*mult);
                  }
               }
            }
            index++;  // Skip the designator
         }
         else 
         {
            // A position without digits is taken as the T separator, which switches the following
            // parts to time units.
            if (duration.charAt(index) == 'T')
            {
               index++;  // Move into time part
               isTime = true;
            }
         }
      }
      return cal.getTime();
   }

   /**
    * Drops the first and last characters of the token as its quotes and rewrites the content: a
    * doubled quote of either kind becomes one, and $ followed by two hex digits becomes the
    * character with that code. Example: 'it''s' gives it's, and $41 gives the character with code
    * 65.
    */
   private String getStringLiteral(String s)
   {
      StringBuilder sb = new StringBuilder();
      for (int i=1; i<s.length()-1; i++)
      {
         if (s.charAt(i) == '\'')
         {
            if (s.charAt(i+1) == '\'')
            {
               sb.append('\'');
               i++;
            }
            else 
            {
               sb.append('\'');
            }
         }
         else if (s.charAt(i) == '"')
         {
            if (s.charAt(i+1) == '"')
            {
               sb.append('"');
               i++;
            }
            else 
            {
               sb.append('"');
            }
         }
         else if (s.charAt(i) == '$')
         {
            String hexchars = "0123456789abcdef";
            // The first lookahead can reach the closing quote, which is never a hex digit, so the
            // && stops before the second lookahead could run past the end.
            if (hexchars.indexOf(Character.toLowerCase(s.charAt(i+1))) >= 0
                  && hexchars.indexOf(Character.toLowerCase(s.charAt(i+2))) >= 0)
            {
               // Two hex digits give a value from 0 to 255; case does not matter because both
               // digits go through toLowerCase.
               int x = hexchars.indexOf(Character.toLowerCase(s.charAt(i+1)))*16
                     + hexchars.indexOf(Character.toLowerCase(s.charAt(i+2)));
               sb.append((char)x);
               i = i + 2;
            }
            else 
            {
               sb.append(s.charAt(i));
            }
         }
         else 
         {
            sb.append(s.charAt(i));
         }
      }
      return sb.toString();
   }

   /**
    * Rejects a push when the top already sits at the last slot, so at most 100 values can be
    * stacked.
    */
   private void pushVal(ValType type, Object val)
   {
      if (valIndex >= valStack.length - 1)
      {
         throw new RuntimeException("Value stack overflow - " + (valIndex+1) + " items on the stack");
      }
      EvaluationResult er = new EvaluationResult(type, val);
      valIndex++;
      valStack[valIndex] = er;
   }
   
   private EvaluationResult popVal()
   {
      // An empty stack yields null instead of throwing.
      if (valIndex < 0)
      {
         return null;
      }
      EvaluationResult er = valStack[valIndex];
      valIndex--;
      return er;
   }
   
   /**
    * Offset 0 is the top entry and negative offsets reach deeper; an offset below the bottom
    * yields null. Example: with three entries, peekVal(-2) returns the bottom one.
    */
   private EvaluationResult peekVal(int offset)
   {
      if (valIndex + offset < 0)
      {
         return null;
      }
      EvaluationResult er = valStack[valIndex + offset];
      return er;
   }
   
   private void pushOper(int val)
   {
      if (operIndex >= operStack.length - 1)
      {
         throw new RuntimeException("Operator stack overflow - " + (operIndex+1) + " items on the stack");
      }
      operIndex++;
      operStack[operIndex] = val;
   }
   
   /**
    * Returns -1 on an empty stack, a kind that matches no case label, so the switches fall to
    * their default.
    */
   private int popOper()
   {
      if (operIndex < 0)
      {
         return -1;
      }
      int r = operStack[operIndex];
      operIndex--;
      return r;
   }

   /**
    * Each push adds one path segment together with its dimension.
    */
   private void pushScope(String val, int dimension)
   {
      if (scopeIndex >= scopeStack.length - 1)
      {
         throw new RuntimeException("Scope stack overflow - " + (scopeIndex+1) + " items on the stack");
      }
      scopeIndex++;
      scopeStack[scopeIndex] = new Scope(val, dimension);
   }
   
   private Scope popScope()
   {
      if (scopeIndex < 0)
      {
         return null;
      }
      Scope r = scopeStack[scopeIndex];
      scopeIndex--;
      return r;
   }

   /**
    * Builds the lookup path from the bottom of the scope stack to the top, separated by '/', or
    * returns null when no scope is open. Example: scopes a and b[0] give a/b[0].
    */
   private String getScopePath(int index)
   {
      String response;
      if (scopeIndex < 0)
      {
         return null;
      }
      response = "";
      for (int i=0; i<=scopeIndex; i++)
      {
         if (i > 0)
         {
            response += '/';
         }
         response += scopeStack[i].name;
      }
      return response;
   }

   /**
    * One entry of the scope stack: a path segment name and a dimension, printed by toString as
    * name[dimension].
    */
   class Scope 
   {
      public String name;
      public int dimension;
      
      public Scope(String name, int dimension)
      {
         this.name = name;
         this.dimension = dimension;
      }
      
      @Override
      public String toString()
      {
         return name + "[" + dimension + "]";
      }
   }
}
