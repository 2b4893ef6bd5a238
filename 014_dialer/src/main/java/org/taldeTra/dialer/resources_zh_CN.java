/*
 * Supplies the dialer's Simplified Chinese user-interface text as a fixed table of key and text
 * pairs. getContents hands that table to ListResourceBundle, which builds its own key index from
 * it when first asked for a key and answers getString and getObject from that index. The only
 * shared state is the static array, which every instance of the class returns. No call order is
 * needed beyond the bundle lookup itself. Some entries hold placeholders such as {0} or line
 * breaks written as \n; the placeholders stay literal unless the caller formats the text, for
 * instance with MessageFormat.
 */
package org.taldeTra.dialer;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds this class by name: the base name "org.taldeTra.dialer.resources"
 * plus the suffix "_zh_CN" for Simplified Chinese. Renaming the class or moving it to another
 * package stops that lookup. The locale then falls back to a less specific bundle, such as the
 * base one. Any key missing here is also looked up in the parent bundle, so leaving out an entry
 * shows the fallback text rather than failing. ListResourceBundle builds the instance through
 * reflection, so the class must stay public and keep a no-argument constructor. The implicit one
 * serves.
 */
public final class resources_zh_CN extends ListResourceBundle {
  
  
  /**
   * Returns the shared static array itself rather than a copy, so every instance hands back the
   * same rows. ListResourceBundle reads each row as key at index 0 and text at index 1 when it
   * builds its index. A null key or null text in any row makes that build throw
   * NullPointerException. If a key appeared twice, the row read later would replace the earlier
   * one in the index. Editing the array after the index is built would not change the text that
   * lookups return.
   */
  public final Object[][] getContents() {
    return contents;
  }
  
  /**
   * The rows are created as String[][] even though the field is typed Object[][], so every value
   * is a String and getString can return it without a ClassCastException. Putting a non-String row
   * into the array at run time would throw ArrayStoreException. Keys match exactly and are
   * case-sensitive, and some contain spaces, such as "too long", so callers must pass them
   * character for character; "4009" is a string key, not a number. Where a text repeats {0}, as in
   * GSM_NEED_PUK, MessageFormat.format(text, "PIN") puts "PIN" at every {0}.
   */
  private static final Object[][] contents = new String[][] {
    { "AddToPerson"                   , "\u589E\u52A0\u5230\u8054\u7EDC\u4EBA"                                                     },
    { "Applications"                  , "\u7A0B\u5E8F"                                                                             },
    { "BlockID"                       , "\u5C01\u9501ID"                                                                           },
    { "BuildDate"                     , "\u521B\u5EFA\u65E5\u671F"                                                                 },
    { "CallDisconnected"              , "\u901A\u8BDD\u5DF2\u65AD\u5F00\u3002"                                                    },
    { "CantHangUp"                    , "\u6302\u65AD\u65F6\u51FA\u9519"                                                           },
    { "Confirm"                       , "\u786E\u8BA4"                                                                             },
    { "Continue"                      , "\u7EE7\u7EED"                                                                             },
    { "Core"                          , "\u6838\u5FC3"                                                                             },
    { "Dial"                          , "\u6B63\u5728\u62E8\u53F7..."                                                              },
    { "Dialed"                        , "\u5DF2\u62E8\u7535\u8BDD"                                                                 },
    { "Dialer"                        , "\u62E8\u53F7\u7A0B\u5E8F"                                                                 },
    { "DialFailed"                    , "\u62E8\u53F7\u5931\u8D25"                                                                 },
    { "DialFrom"                      , "\u81F4\u7535\u4EBA"                                                                       },
    { "DialFrom.Contacts"             , "\u8054\u7EDC\u4EBA"                                                                       },
    { "DialFrom.SimPhonebook"         , "SIM\u5361\u7535\u8BDD\u7C3F"                                                              },
    { "DialFrom.CallLog"              , "\u901A\u8BDD\u8BB0\u5F55"                                                                 },
    { "DialFrom.FixedDialingNumbers"  , "\u56FA\u5B9A\u62E8\u53F7\u53F7\u7801"                                                                 },
    { "EmergencyCallsOnly"            , "\u4EC5\u9650\u7D27\u6025\u547C\u53EB\u3002"                                              },
    { "EnterPIN"                      , "\u8F93\u5165 PIN \u7801"                                                                           },
    { "EnterPUKPIN"                   , "\u8F93\u5165 PUK \u7801\u548C PIN \u7801"                                                                             },
    { "EnterNewPIN"                   , "\u65B0\u589E PIN \u7801"                                                               },
    { "EnterPUK"                      , "PUK \u7801"                                                               },
    { "EnterPINMsg"                   , "\u8BF7\u8F93\u5165 4-8 \u4F4D\u6570\u7684 PIN \u7801\uFF08\u4E2A\u4EBA ID \u7F16\u53F7\uFF09"              },
    { "ErrorPIN"                      , "\u8BF7\u8F93\u5165 4 \u5230 8 \u4F4D\u6570\u7684\u6709\u6548 PIN \u7801\u3002"            },
    { "GSM_NEED_PUK"                  , "{0} \u53D7\u963B - \u8BF7\u8F93\u5165 {0} \u89E3\u9664\u963B\u6B62\u5BC6\u94A5\u548C\u65B0\u7684 4-8 \u4F4D\u6570 {0}\u3002\u5982\u679C\u4E0D\u77E5\u9053 {0} \u89E3\u9664\u963B\u6B62\u5BC6\u94A5\uFF0C\u8BF7\u8054\u7CFB\u5BA2\u6237\u670D\u52A1\u4E2D\u5FC3\u3002"},
    { "Help"                          , "\u5E2E\u52A9"                                                                             },
    { "HelpDial"                      , "\u8F93\u5165\u8981\u62E8\u6253\u7684\u53F7\u7801\u3002\u6309\u300C\u4F20\u9001\u300D\u6216\u9009\u62E9\u952E\u62E8\u51FA\u53F7\u7801\u3002\n\n\u4F7F\u7528\u952E\u76D8\u53F7\u7801\u6309\u952E\uFF1B\u6309\u5DE6\u6216\u53F3\u7BAD\u5934\u79FB\u52A8\u3002\u6309\u300C\u6E05\u9664\u300D\u4EE5 \u5220\u9664\u6570\u5B57\u3002\u4F7F\u7528\u300C\u63D2\u5165\u300D\u5728\u6570\u5B57\u4E2D\u63D2\u5165\u505C\u987F\u8BB0\u53F7\u3002\u6309\u300C\u9009\u62E9\u300D\u4EE5\u62E8\u53F7\u3002\n\n\u82E5\u8981\u5FEB\u901F\u62E8\u53F7\uFF0C\u8BF7\u957F\u6309\u6570\u5B571\u52309\u8FDB\u884C\u5FEB\u901F\u62E8\u53F7\u3002\n\n\u4F7F\u7528\u300C\u9009\u9879\u300D\u5C06\u7535\u8BDD\u53F7\u7801\u50A8\u5B58\u4E3A\u65B0\u8054\u7EDC\u4EBA\u3001\u64B0\u5199\u5E76\u4F20\u9001 \u6587\u5B57\u5230\u884C\u52A8\u7535\u8BDD\u6216\u7535\u5B50\u90AE\u4EF6\u5730\u5740\uFF0C\u5E76\u5C01\u9501\u548C\u89E3\u9664\u5C01\u9501\u4F20\u8F93 \u60A8\u7684\u6765\u7535\u663E\u793A\u3001\u53CA\u62E8\u51FA\u901A\u8BAF\u7C3F\u901A\u8BDD\u8BB0\u5F55\u4E2D\u7684\u53F7\u7801\u3002"},
    { "HelpDialNoClearKey"            , "\u8F93\u5165\u8981\u62E8\u6253\u7684\u53F7\u7801\u3002\u6309\u300C\u4F20\u9001\u300D\u6216\u9009\u62E9\u952E\u62E8\u51FA\u53F7\u7801\u3002\n\n\u4F7F\u7528\u952E\u76D8\u53F7\u7801\u6309\u952E\uFF1B\u6309\u5DE6\u6216\u53F3\u7BAD\u5934\u79FB\u52A8\u3002\u6309\u300C\u6E05\u9664\u300D\u4EE5 \u5220\u9664\u6570\u5B57\u3002\u6309\u300C\u9009\u62E9\u300D\u4EE5\u62E8\u53F7\u3002\n\n\u82E5\u8981\u5FEB\u901F\u62E8\u53F7\uFF0C\u8BF7\u957F\u6309\u6570\u5B571\u52309\u8FDB\u884C\u5FEB\u901F\u62E8\u53F7\u3002\n\n\u4F7F\u7528\u300C\u9009\u9879\u300D\u5728\u6570\u5B57\u4E2D\u63D2\u5165\u505C\u987F\u8BB0\u53F7\u3001\u5C06\u7535\u8BDD\u53F7\u7801\u50A8\u5B58\u4E3A\u65B0\u8054\u7EDC\u4EBA\u3001\u64B0\u5199\u5E76\u4F20\u9001\u6587\u5B57\u5230\u884C\u52A8\u7535\u8BDD\u6216\u7535\u5B50\u90AE\u4EF6\u5730\u5740\uFF0C\u5E76\u5C01\u9501\u548C\u89E3\u9664\u5C01\u9501\u4F20\u8F93 \u60A8\u7684\u6765\u7535\u663E\u793A\u3001\u53CA\u62E8\u51FA\u901A\u8BAF\u7C3F\u901A\u8BDD\u8BB0\u5F55\u4E2D\u7684\u53F7\u7801\u3002"},
    { "InAirplaneMode"                , "\u5173\u95ED\u98DE\u884C\u6A21\u5F0F"                                                                     },
    { "ImeiFetchError"                , "\u63D0\u53D6 IMEI \u65F6\u51FA\u9519"                                                     },
    { "Insert"                        , "\u63D2\u5165"                                                                             },
    { "InvalidPhoneNum"               , "\u9519\u8BEF\uFF1A{0} \u4E0D\u662F\u6709\u6548\u7535\u8BDD\u53F7\u7801\uFF01"               },
    { "InvalidPIN"                    , "\u8BF7\u8F93\u5165 4 \u5230 8 \u4F4D\u7684\u6709\u6548 PIN \u7801"                                                  },
    { "InvalidPUK"                    , "\u8BF7\u8F93\u5165\u6709\u6548\u7684 \u89E3\u9501Pin \u7801"                                                                  },
    { "InvalidSpNum"                  , "\u9519\u8BEF\uFF1A\u4E0D\u662F\u6709\u6548 {0} \u5B57\u7B26\u4E32"               },
    { "Missed"                        , "\u672A\u63A5\u6765\u7535"                                                                 },
    { "NewPINsNotEqual"               , "\u65B0 PIN \u7801\u4E0D\u4E00\u81F4\u3002\u8BF7\u91CD\u8BD5..."                                                   },
    { "no matches were found"         , "\u4E0D\u80FD\u8FA9\u8BC6\uFF0C\u627E\u4E0D\u5230\u76F8\u7B26\u9879\u76EE\u3002"                                                     },
    { "NoSim"                         , "\u5FC5\u987B\u63D0\u4F9B SIM \u5361\u3002\u4EC5\u9650\u7D27\u6025\u547C\u53EB"                          },
    { "NoNetworkService"              , "\u65E0\u7F51\u7EDC\u670D\u52A1"                                                           },
    { "noVoicemailNumber"             , "\u65E0\u6CD5\u786E\u5B9A\u8BED\u97F3\u4FE1\u7BB1\u53F7\u7801"                               },
    { "noSpeedDialSetup"              , "\u672A\u8BBE\u7F6E\u5FEB\u901F\u62E8\u53F7"                                               },
    { "NotYetImplemented"             , "\u5C1A\u672A\u6267\u884C"                                                                 },
    { "Options"                       , "\u9009\u9879"                                                                             },
    { "OptionsListMenu"               , "\u7F16\u8F91\u6216\u65B0\u589EGSM\u62E8\u53F7\u8054\u673A\u3002\u4E00\u822C\u800C\u8A00\uFF0C\u8054\u673A\u8BBE\u5B9A\u5DF2\u81EA\u52A8\u52A0\u8F7D\u5230\u60A8\u7684\u7535\u8BDD\u91CC\u3002\u9664\u975E\u670D\u52A1\u4F9B\u8D27\u5546\u8981\u6C42\uFF0C\u5426\u5219\u5207\u52FF\u66F4\u6539\u73B0\u6709\u8BBE\u5B9A\u3002"                                                                                                                                                              },
    { "Pause"                         , "\u63D2\u5165\u6682\u505C"                                                                         },
    { "Platform"                      , "\u5E73\u53F0"                                                                             },
    { "PINBadSize"                    , "{0} \u5FC5\u987B\u6709 4 \u4F4D\u3002"                                                       },
    { "PINsNotEqual"                  , "\u65B0 {0} \u548C\u91CD\u65B0\u8F93\u5165\u7684 {0} \u4E0D\u5339\u914D\u3002\n\n\u8BF7\u91CD\u65B0\u8F93\u5165\u65B0 PIN \u7801\u3002"         },
    { "Recent"                        , "\u6700\u8FD1\u7684"                                                                       },
    { "Received"                      , "\u5DF2\u63A5\u6765\u7535"                                                                 },
    { "RecognizeTag"                  , "\u4F7F\u7528\u8BED\u97F3\u6807\u7B7E"                                                     },
    { "RecognizeTagDesc"              , "\u4F7F\u7528\u8BED\u97F3\u547C\u53EB\u8054\u7EDC\u4EBA"                                     },
    { "RevNum"                        , "\u7535\u8BDD\u8F6F\u4EF6\u4FEE\u8BA2\u7248\u7F16\u53F7 {0}"                                         },
    { "RevNumTitle"                   , "\u7535\u8BDD\u8F6F\u4EF6\u4FEE\u8BA2\u7248"                                                 },
    { "RevNumFetchError"              , "\u8BFB\u53D6\u4FEE\u8BA2\u7248\u7F16\u53F7\u65F6\u51FA\u9519"                               },
    { "TaldeTraOS"                      , "TaldeTra \u64CD\u4F5C\u7CFB\u7EDF"                                                          },
    { "Search"                        , "\u641C\u7D22"                                                                             },
    { "Secs"                          , "\u79D2"                                                                                   },
    { "SendMessage"                   , "\u53D1\u9001\u8BAF\u606F"                                                                 },
    { "SIMLocked"                     , "SIM \u5DF2\u9501\u5B9A \u2013 \u8BF7\u8F93\u5165 PIN \u89E3\u7410\u7801 (PUK) \u548C\u65B0\u7684 4-8 \u4F4D PIN \u7801\u3002\u5982\u679C\u4E0D\u77E5\u9053 PUK \u7801\uFF0C\u8BF7\u8054\u7CFB\u5BA2\u6237\u670D\u52A1\u4E2D\u5FC3\u3002"},
    { "too long"                      , "\u65E0\u6CD5\u8BC6\u522B\u3002\u8BED\u97F3\u6807\u8BC6\u8FC7\u957F\u3002"                               },
    { "too many matches found"        , "\u65E0\u6CD5\u8BC6\u522B\u3002\u627E\u5230\u591A\u4E2A\u5339\u914D\u9879\u3002"                                            },
    { "too noisy"                     , "\u65E0\u6CD5\u8BC6\u522B\u3002\u8BF7\u51CF\u5C11\u80CC\u666F\u6742\u97F3\u3002"                                            },
    { "too soft"                      , "\u4E0D\u80FD\u8FA9\u8BC6\uFF0C\u8BF7\u5927\u58F0\u4E00\u70B9"                                          },
    { "too soon"                      , "\u65E0\u6CD5\u8BC6\u522B\u3002\u8BB2\u8BDD\u524D\u6682\u505C\u3002"                                          },
    { "Version"                       , "\u7248\u672C"                                                                             },
    { "VoiceTagFailed"                , "\u201C\u8BED\u97F3\u62E8\u53F7\u201D\u8BF7\u6C42\u5931\u8D25"                                              },
    { "VoiceTagError"                 , "\u65E0\u6CD5\u627E\u5230\u97F3\u9891\u7684\u8BED\u97F3\u6807\u8BB0"                                           },
    { "VoiceTagSay"                   , "\u5FF5\u8BED\u97F3\u5377\u6807\u547C\u53EB\u8054\u7EDC\u4EBA"                                              },
    { "Wait"                          , "\u7A0D\u5019"                                                                              },
    { "4009"                          , "\u5DF2\u542F\u7528\u56FA\u5B9A\u62E8\u53F7\uFF0C\u9650\u5236\u547C\u53EB"                                              }
  };
  
  
}
