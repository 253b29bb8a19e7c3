/*
 * Parses a JSON response stream into plain Java collections for the adapter's REST data
 * conversion. getResult reads the whole stream into a Jackson tree, then converts it into a List
 * when the root is an array and into a Map otherwise, using an ObjectMapper that accepts unquoted
 * field names and comments. A deserializer registered for Object turns the string values of fields
 * that the schema store lists as dates into java.util.Date. It falls back to DateConversionUtil
 * and then to the raw string. Whether parsing succeeds or fails, getResult finishes by sending an
 * end-of-data event to the listener given through setDataEventListener.
 */
package oracle.adf.model.adapter.dataformat.json;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.adf.model.adapter.AdapterContext;
import oracle.adf.model.adapter.AdapterException;
import oracle.adf.model.adapter.dataformat.DateConversionUtil;
import oracle.adf.model.adapter.dataformat.FormatDataEvent;
import oracle.adf.model.adapter.dataformat.FormatDataEventListener;
import oracle.adf.model.adapter.dataformat.FormatDataHandler;
import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.deser.std.UntypedObjectDeserializer;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSONHandler is a handler class to deal with JSON data. Implementation of the
 * FormatDataHandler to get the required format back for the REST data conversions.
 */
public class JSONHandler implements FormatDataHandler {
  private final ADFLogger mLogger = AdapterContext.getDefaultContext().getLogger();
  private InputStream mDataStream;
  public static final String SCHEMA_KEY = "SCHEMA_KEY";
  private FormatDataEventListener mEventListener;
  /**
   * Name of the event that getResult sends when it finishes.
   */
  private static final String EV_EOD = "__ev_eod__";

  public JSONHandler(InputStream inputjsonStream) {
    super();
    // A null stream is rejected here, so getResult can read mDataStream without checking it.
    if (inputjsonStream == null)
      throw new IllegalArgumentException();

    mDataStream = inputjsonStream;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object getResult(Map params, String returnType) {
    try {
      if (mLogger.isFiner()) {
        mLogger.finer("Starting with getResult for JSON Response. Params used are :" + params);
      }

      ObjectMapper mapper = new ObjectMapper();
      mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
      mapper.configure(JsonParser.Feature.ALLOW_COMMENTS, true);

      SimpleModule dateModule =
        new SimpleModule("ADFJSONSchemaDateModule", mapper.version()).addDeserializer(Object.class,
                                                                                      new ValueSerializerWithDateDeserializer((JSONSchemaHandler)params.get(SCHEMA_KEY)));
      mapper.registerModule(dateModule);
      // The stream is read into a tree first so the kind of root node can be checked before the
      // target collection type is chosen.
      JsonNode rootNode = mapper.readValue(mDataStream, JsonNode.class);
      if (rootNode instanceof ArrayNode) {
        // Converting the tree into List<Object> or Map<String, Object> sends the untyped values
        // through the Object deserializer registered above, which is where date fields are
        // converted.
        return mapper.readValue(rootNode, new TypeReference<List<Object>>() {
        });
      }
      return mapper.readValue(rootNode, new TypeReference<Map<String, Object>>() {
      });

    } catch (JsonMappingException jme) {
      if (mLogger.isWarning()) {
        mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " +
          jme.toString());
      }
      // JsonMappingException is a subclass of IOException, so it must be caught first to reach
      // this branch; both branches log a warning and wrap the cause in AdapterException.
      throw new AdapterException(jme);

    } catch (IOException ioe) {
      if (mLogger.isWarning()) {
        mLogger.warning("Failed to parse the JSON Response from the input source provided. Cause: " +
          ioe.toString());
      }
      throw new AdapterException(ioe);

    } finally {
      // always signal the end of data, also when parsing failed
      JSONDataEvent event = new JSONDataEvent(EV_EOD);
      event.sendEvent(mEventListener);
    }
  }

  /**
   * Event sent by this handler to its listener.
   */
  public class JSONDataEvent extends FormatDataEvent {
    public JSONDataEvent(String name) {
      super(name, null);
    }
  }

  /**
   * @param listener the listener notified when the data ends
   */
  public void setDataEventListener(FormatDataEventListener listener) {
    mEventListener = listener;
  }

  /**
   * Deserializer that converts string values of schema date fields to java.util.Date.
   */
  class ValueSerializerWithDateDeserializer extends UntypedObjectDeserializer {
    private JSONSchemaHandler _handler;
    private List<String> dateFields;
    private SimpleDateFormat longSDF;


    ValueSerializerWithDateDeserializer(JSONSchemaHandler handler) {
      super();
      _handler = handler;
      // Date field names are fetched from the schema store once per deserializer, and with no
      // handler the list stays null.
      dateFields = _handler != null ? _handler.getSchemaStore().getDateFields() : null;
    }

    @Override
    public Object deserialize(JsonParser jp, DeserializationContext dectx) throws IOException,
                                                                                  JsonProcessingException {
      // Only string tokens are checked for dates, and every other token is left to
      // UntypedObjectDeserializer.
      switch (jp.getCurrentToken()) {
      case VALUE_STRING:
        String str = jp.getText();
        // The match uses only the current field name, so a listed name is converted at whatever
        // depth it appears.
        if (isDatefield(jp)) {
          if (mLogger.isFinest()) {
            mLogger.finest(String.format("Trying to convert field %s for date.", jp.getCurrentName()));
          }
          return convertToDate(str);
        }
        return str;
      default:
        break;
      }
      return super.deserialize(jp, dectx);
    }

    /**
     * Method to determine if a field is in the list
     * @param jp
     */
    private boolean isDatefield(JsonParser jp) {
      if (_handler == null)
        return false;
      try {
        // Any exception while reading the field name counts as a non-date field, and the string is
        // returned unchanged.
        return (dateFields != null && dateFields.contains(jp.getCurrentName()));
      } catch (Exception ex) {
        return false;
      }
    }

    /**
     * Method to convert input to date
     * @param str
     */
    private Object convertToDate(String str) {
      try {
        // The format is built on the first date conversion and reused for later fields handled by
        // this deserializer, using the current ADF locale when one is available.
        if (longSDF == null) {
          Locale loc = null;
          if (ADFContext.hasCurrent()) {
            loc = ADFContext.getCurrent().getLocale();
          }

          // Expects a timestamp with a literal T separator, milliseconds and a numeric zone
          // offset, the form the Z pattern letter parses.
          String formatString = "yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSSZ";
          if (loc == null) {
            longSDF = new SimpleDateFormat(formatString);
          } else {
            longSDF = new SimpleDateFormat(formatString, loc);
          }
        }
        return longSDF.parse(str);
      } catch (Exception ex) {
        // When the primary pattern fails, DateConversionUtil gets a try, and if that also throws
        // the original string is kept, so an unparseable date never fails the whole response.
        try {
          return DateConversionUtil.convertToDateType(str);
        } catch (Exception ex2) {
          return str;
        }

      }
    }
  }
}
