/*
 * Static helpers for Android text: they capitalize words, check e-mail and phone strings, shrink
 * the decimal part of amount strings with spans, parse HTML for the running API level, shorten
 * large counts with k/M suffixes, and build random strings. Each method stands alone. The only
 * shared state is the constant alphabet read by getRandomString. Several methods catch their own
 * exceptions and hand back the input unchanged.
 */
package com.valmebex.arch.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Patterns;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Random;

public class StringUtils {

    /**
     * Thirty-six lower-case letters and digits, read only by getRandomString.
     */
    private final static String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

    /**
     * Each space-separated word gets an upper-case first letter and lower-case rest, e.g. "hELLO
     * wORLD" -> "Hello World". Leading and trailing spaces are trimmed and empty pieces from
     * repeated spaces are dropped, so runs of spaces collapse to one. Null or empty input gives "".
     */
    public static String toUpperCamelCase(String string) {

        try {

            if ( TextUtils.isEmpty(string) )
                return "";

            String[] stringArray = string.trim().split(" ");
            StringBuilder builder = new StringBuilder();

            // An all-space input trims to "", which splits to [""], so nothing is appended and ""
            // is returned.
            if ( stringArray[0].length() > 0 ) {

                builder.append(Character.toUpperCase(stringArray[0].charAt(0)) + stringArray[0].subSequence(1, stringArray[0].length()).toString().toLowerCase());

                for (int i = 1; i < stringArray.length; i++) {

                    if ( stringArray[i].length() > 0 ) {

                        builder.append(" ");
                        builder.append(Character.toUpperCase(stringArray[i].charAt(0)) + stringArray[i].subSequence(1, stringArray[i].length()).toString().toLowerCase());

                    }
                }
            }

            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only after an exception was caught, so the caller gets the input back unchanged.
        return string;
    }

    public static String firstLetterUpperCase(String string) {
        try {
            // "abC" becomes "Abc". An empty string makes substring(0, 1) throw, and null throws
            // too, so either one comes back as given.
            return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
        } catch (Exception e){
            return string;
        }
    }

    public static boolean isValidEmail(String email) {
        return( !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches() );
    }

    public static boolean isValidTelephone( String phoneNumber ) {
        // The trimmed length must be exactly 11, and the first character of the untrimmed string
        // must be 6 or 7. For example, "61234567890" passes.
        return !TextUtils.isEmpty(phoneNumber) &&
                phoneNumber.trim().length() > 0 &&
                phoneNumber.trim().length() == 11 &&
                (phoneNumber.substring(0,1).equalsIgnoreCase("6") || phoneNumber.substring(0,1).equalsIgnoreCase("7"));
    }

    public static CharSequence formatAmountDecimals(CharSequence rawImporte) {

        if ( TextUtils.isEmpty(rawImporte) )
            return rawImporte;

        String rawImporteString = rawImporte.toString();

        // Any string containing "M", such as a million-sized result of getShortenedDecimal, is
        // returned without styling.
        if ( rawImporteString.contains("M") )
            return rawImporte;

        // For "12,50" the comma sits at index 2, so ",50" is drawn at 75% size. Without a comma
        // indexOf gives -1, setSpan throws, and the raw text is returned.
        int decimalDotpos = rawImporteString.indexOf(",");

        SpannableString smallSpannableString = new SpannableString(rawImporteString);

        try {

            smallSpannableString.setSpan(new RelativeSizeSpan(0.75f), decimalDotpos, smallSpannableString.length(), 0);

            return smallSpannableString;
        } catch ( Exception e ){
            return rawImporte;
        }
    }

    public static CharSequence formatAmountDecimalsPunto(CharSequence rawImporte) {

        if ( TextUtils.isEmpty(rawImporte) )
            return rawImporte;

        String rawImporteString = rawImporte.toString();

        if ( rawImporteString.contains("M") )
            return rawImporte;

        // Same as formatAmountDecimals but splits at the dot. "12.50" shrinks ".50", and text
        // without a dot comes back unstyled.
        int decimalDotpos = rawImporteString.indexOf(".");

        SpannableString smallSpannableString = new SpannableString(rawImporteString);

        try {

            smallSpannableString.setSpan(new RelativeSizeSpan(0.75f), decimalDotpos, smallSpannableString.length(), 0);

            return smallSpannableString;
        } catch ( Exception e ){
            return rawImporte;
        }
    }

    public static Spanned fromHtml( String rawText ){

        Spanned spanned;

        // API 24 and later need the flags overload. Legacy mode keeps the block spacing of the
        // older single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            spanned = Html.fromHtml(rawText, Html.FROM_HTML_MODE_LEGACY);
        else
            spanned = Html.fromHtml(rawText);

        return spanned;
    }

    public static String getShortenedDecimal (int value) {

        Float val = (float) value;

        String suffix = "";
        // The comparisons are strict, so 1000 stays unsuffixed. 1500 becomes "1.5k", and 2,500,000
        // goes through 2500 to "2.5M".
        if (val > 1000) {
            val = val / 1000;
            suffix = "k";
            if (val > 1000) {
                val /= 1000;
                suffix = "M";
            }
        }

        // The pattern comes from the default locale, with at most two fraction digits: 1234
        // formats as "1.23k", using the locale's decimal separator.
        DecimalFormat format = new DecimalFormat();
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(0);
        return format.format(val) + suffix;
    }

    public static String generateRaandomToken(){
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder();

        String allowedCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";

        // This builds 128 characters from upper-case letters and digits using SecureRandom.
        // nextFloat() is below 1, so the position runs from 0 to 35.
        for (int i = 0; i < 128; i++) {

            int position = (int)(random.nextFloat()*36);

            builder.append(allowedCharacters.charAt(position));
        }

        return builder.toString();
    }

    public static String getRandomString( int lenght ){

        // This uses plain Random over ALLOWED_CHARACTERS. Length 0 gives "", and a negative length
        // makes the StringBuilder constructor throw.
        Random r = new Random();
        StringBuilder key = new StringBuilder( lenght );

        for ( int i = 0; i < lenght; i++ ) {
            key.append( ALLOWED_CHARACTERS.charAt( r.nextInt( ALLOWED_CHARACTERS.length() ) ) );
        }

        return key.toString();
    }
}
