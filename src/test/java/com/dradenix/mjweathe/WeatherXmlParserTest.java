/*
 * Checks WeatherXmlParser against replies built in code. reply() fills the cc element with a
 * chosen humidity and appends the given number of fc days. slots() supplies five empty day
 * holders, and parse() feeds the UTF-8 bytes to the parser along with them. The tests read back
 * the filled DayWeatherInfo and ForecastDayInfo fields, the error flag and the failure cases, and
 * HtmlPageList's markup check.
 */
package com.dradenix.mjweathe;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherXmlParserTest {
    /**
     * The %s sits in a4, the attribute the humidity cases vary; every other attribute stays fixed.
     */
    static final String CC = "<cc a0=\"2026-12-16\" a1=\"星期三\" a2=\"十一月初八\" a3=\"5\" a4=\"%s\" a5=\"-3\""
            + " a6=\"1\" a7=\"1\" a8=\"北风\" a9=\"3级\" a10=\"弱\" a11=\"1020\" a12=\"60\" a13=\"凉\""
            + " a14=\"较舒适\" a15=\"适宜\" a16=\"07:30\" a17=\"16:50\" a18=\"上弦月\" a19=\"良\"/>";

    static String reply(String humidity, int days) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><w>");
        b.append("<ct a0=\"4\" a1=\"多云\"/>").append(String.format(CC, humidity));
        for (int i = 0; i < days; i++) {
            // Day i gets index i, date 12月(16+i)日, low -i and high 5+i, so day 4 reads 12月20日 with
            // low -4 and high 9.
            b.append("<fc a0=\"101\" a1=\"").append(i).append("\" a2=\"12月").append(16 + i)
             .append("日\" a3=\"周").append(i).append("\" a4=\"1\" a5=\"2\">")
             .append("<low a0=\"-").append(i).append("\" a1=\"晴\" a2=\"2\" a3=\"北风\" a4=\"2级\" a5=\"30\"/>")
             .append("<hi a0=\"").append(5 + i).append("\" a1=\"多云\" a2=\"3\" a3=\"南风\" a4=\"3级\" a5=\"1\"/></fc>");
        }
        return b.append("</w>").toString();
    }

    static ForecastDayInfo[] slots() {
        // The parser fills the array it is given, and a reply with a sixth day for these five
        // slots fails the parse.
        ForecastDayInfo[] f = new ForecastDayInfo[5];
        for (int i = 0; i < 5; i++) f[i] = new ForecastDayInfo();
        return f;
    }

    static boolean parse(String xml, DayWeatherInfo today, ForecastDayInfo[] fc) {
        return WeatherXmlParser.parseWeatherXml(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), today, fc);
    }

    @Test
    public void readsCurrentConditionsAndFiveForecastDays() {
        DayWeatherInfo today = new DayWeatherInfo();
        ForecastDayInfo[] fc = slots();
        // Five days fill every slot, so each slot's empty flag must be cleared.
        assertTrue(parse(reply("45", 5), today, fc));
        assertFalse(today.empty);
        assertFalse(today.error);
        assertEquals(4, today.windSpeed);
        assertEquals("多云", today.weatherDesc);
        assertEquals(5, today.currentTemp);
        assertEquals(45f, today.humidity, 0f);
        assertEquals(-3f, today.feelsLikeTemp, 0f);
        assertEquals("北风", today.windDirection);
        assertEquals("16:50", today.sunset);
        for (int i = 0; i < 5; i++) {
            assertFalse("day " + i + " filled", fc[i].empty);
            assertEquals(i, fc[i].dayIndex);
            assertEquals(-i, fc[i].lowTemp, 0f);
            assertEquals(5 + i, fc[i].highTemp, 0f);
            assertEquals("多云", fc[i].highDesc);
            assertEquals("晴", fc[i].lowDesc);
            assertEquals(3, fc[i].highWindLevel);
        }
        assertEquals("12月20日", fc[4].date);
        assertEquals(2, fc[4].nightWeatherCode);
    }

    @Test
    public void emptyHumidityMarksTheReplyAsAnError() {
        DayWeatherInfo today = new DayWeatherInfo();
        // An empty humidity still parses, returning true, but sets today.error.
        assertTrue(parse(reply("", 5), today, slots()));
        assertTrue(today.error);
    }

    @Test
    public void tooFewAttributesOrASixthDayFailTheParse() {
        // A cc element with a single attribute fails the parse.
        assertFalse(parse("<w><cc a0=\"x\"/></w>", new DayWeatherInfo(), slots()));
        assertFalse(parse(reply("45", 6), new DayWeatherInfo(), slots()));
    }

    @Test
    public void htmlPageListFindsWapOrHtmlMarkup() {
        HtmlPageList page = new HtmlPageList(new ArrayList<>(Arrays.asList("0", "<wml>card</wml>")));
        assertTrue(page.detectMarkup());
        assertEquals("0", page.getLine(0));
        // An index past the last line reads as an empty string, not an error.
        assertEquals("", page.getLine(5));
        // A line holding only a weather element is not WAP or HTML markup.
        assertFalse(new HtmlPageList(new ArrayList<>(Arrays.asList("0", "<cc/>"))).detectMarkup());
    }
}
