/*
 * Holds an SDK package configuration that is built in code and also kept as a table row. Builder
 * collects title, name, url, appKey, type, enabled and the package list; build() passes them to
 * the constructor, which keeps plain copies and fills the Encoded column fields through
 * MapQueryUtil.encodeValue. A config with only the column fields set gets title, appKey, type and
 * packages back through getters that decode lazily on first call and cache the result in the plain
 * fields. Equality and hashing go through those getters plus name.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Arrays;

import db.Column;
import db.Table;

@Table(tableName = "a")
public class SdkPackageConfig
{
	@Column(fieldName = "a1", fieldType = 6)
	public String titleEncoded;
	@Column(fieldName = "a2", fieldType = 6)
	public String appKeyEncoded;
	@Column(fieldName = "a4", fieldType = 6)
	public String sdkPackagesEncoded;
	@Column(fieldName = "a5", fieldType = 6)
	public String typeEncoded;
	/**
	 * Stored as an int; isEnabled counts only exactly 1 as enabled, so any other stored value
	 * reads as disabled.
	 */
	@Column(fieldName = "a6", fieldType = 2)
	public int enabled = 1;
	/**
	 * Decoded package cache, not a column; set by the Builder constructor or lazily by
	 * getSdkPackages.
	 */
	public String[] sdkPackages = null;
	/**
	 * These four are not columns; getType and getAppKey rebuild type and appKey from their encoded
	 * fields, while url and name have no encoded counterpart and no getter restores them.
	 */
	public String type;
	public String url;
	public String name;
	public String appKey;
	/**
	 * Because String.split drops trailing empty strings, the "a;b;" written by joinPackages comes
	 * back as ["a","b"]; a null value makes split throw, which is caught, so null is returned.
	 */
	public static String[] splitPackages(final String value)
	{
		try
		{
			return value.split(";");
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Appends ";" after every entry, so {"a","b"} gives "a;b;" and an empty array gives ""; a null
	 * entry is appended as the text "null".
	 */
	public static String joinPackages(final String[] packages)
	{
		if (packages == null)
		{
			return null;
		}
		try
		{
			StringBuilder builder = new StringBuilder();
			for (String pkg : packages)
			{
				builder.append(pkg);
				builder.append(";");
			}
			return builder.toString();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		if (o == this)
		{
			return true;
		}
		// Exact class comparison, so a subclass instance is never equal even with matching fields.
		if (SdkPackageConfig.class != o.getClass())
		{
			return false;
		}
		try
		{
			// Title and appKey through their getters, which decode a row read from the table; name is
			// not stored, so two rows both have none and a null name equals a null name.
			return TextUtils.equals(getTitle(), ((SdkPackageConfig)o).getTitle()) && TextUtils.equals(name, ((SdkPackageConfig)o).name)
					&& TextUtils.equals(getAppKey(), ((SdkPackageConfig)o).getAppKey());
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	@Override
	public int hashCode()
	{
		// Uses the same three values as equals so equal configs hash alike; type, url, packages
		// and enabled take no part.
		return Arrays.hashCode(new Object[] {getTitle(), name, getAppKey()});
	}
	/**
	 * Returns a clone, so changing the returned array leaves the cached one untouched.
	 */
	public String[] getSdkPackages()
	{
		// Decodes only when the cache is null or empty and an encoded value exists; the result is
		// cached, so later calls skip decoding.
		if ((sdkPackages == null || sdkPackages.length == 0) && !TextUtils.isEmpty(sdkPackagesEncoded))
		{
			sdkPackages = splitPackages(MapQueryUtil.decodeValue(sdkPackagesEncoded));
		}
		// A config without packages gives none (a stored row may have none).
		return sdkPackages == null ? new String[0] : sdkPackages.clone();
	}
	/**
	 * Writes 1 or 0, the values isEnabled distinguishes.
	 */
	public void setEnabled(final boolean enabled)
	{
		this.enabled = enabled ? 1 : 0;
	}
	public String title;
	/**
	 * Decodes titleEncoded once while title is empty; if both are empty, title is returned as it
	 * is, null or empty.
	 */
	public String getTitle()
	{
		if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleEncoded))
		{
			title = MapQueryUtil.decodeValue(titleEncoded);
		}
		return title;
	}
	/**
	 * Same lazy decode as getTitle, from appKeyEncoded.
	 */
	public String getAppKey()
	{
		if (TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appKeyEncoded))
		{
			appKey = MapQueryUtil.decodeValue(appKeyEncoded);
		}
		return appKey;
	}
	/**
	 * Leaves every field at its default: enabled 1, strings and packages null.
	 */
	public SdkPackageConfig()
	{
	}
	// Used by Builder.build()
	public SdkPackageConfig(final Builder builder, final byte marker)
	{
		// The marker byte is ignored; this only delegates to the Builder constructor.
		this(builder);
	}
	/**
	 * Unlike build(), this does not reject a null package list; joinPackages then yields null,
	 * which is what gets encoded.
	 */
	public SdkPackageConfig(final Builder builder)
	{
		name = Builder.getName(builder);
		appKey = Builder.getAppKey(builder);
		title = Builder.getTitle(builder);
		url = Builder.getUrl(builder);
		enabled = Builder.isEnabled(builder) ? 1 : 0;
		type = Builder.getType(builder);
		sdkPackages = Builder.getSdkPackages(builder);
		appKeyEncoded = MapQueryUtil.encodeValue(appKey);
		titleEncoded = MapQueryUtil.encodeValue(title);
		// the encoded url is not stored
		MapQueryUtil.encodeValue(url);
		// Packages are joined with ";" before encoding, matching the split in getSdkPackages.
		sdkPackagesEncoded = MapQueryUtil.encodeValue(joinPackages(sdkPackages));
		typeEncoded = MapQueryUtil.encodeValue(type);
	}
	public String getName()
	{
		return name;
	}
	public boolean isEnabled()
	{
		return enabled == 1;
	}
	/**
	 * Falls back to "standard" and stores it when neither the field nor its decoded column has a
	 * value, so the result is never null or empty.
	 */
	public String getType()
	{
		if (TextUtils.isEmpty(type) && !TextUtils.isEmpty(typeEncoded))
		{
			type = MapQueryUtil.decodeValue(typeEncoded);
		}
		if (TextUtils.isEmpty(type))
		{
			type = "standard";
		}
		return type;
	}
	/**
	 * appKey starts as name, enabled starts true, and type stays "standard" since no setter
	 * changes it.
	 */
	public static class Builder
	{
		public String title;
		public Builder(final String title, final String name, final String url)
		{
			this.name = name;
			appKey = name;
			this.url = url;
			this.title = title;
		}
		public boolean enabled = true;
		public SdkPackageConfig.Builder setEnabled(final boolean enabled)
		{
			this.enabled = enabled;
			return this;
		}
		public SdkPackageConfig.Builder setAppKey(final String appKey)
		{
			this.appKey = appKey;
			return this;
		}
		public String appKey;
		public SdkPackageConfig.Builder setSdkPackages(final String[] packages)
		{
			// A null argument is ignored, keeping any list set earlier; a non-null one is cloned
			// so later changes by the caller don't reach the config.
			if (packages != null)
			{
				sdkPackages = packages.clone();
			}
			return this;
		}
		public String[] sdkPackages = null;
		public String url;
		public String name;
		/**
		 * Static accessors through which the SdkPackageConfig constructor reads the builder.
		 */
		public static String getTitle(final SdkPackageConfig.Builder builder)
		{
			return builder.title;
		}
		public static String getUrl(final SdkPackageConfig.Builder builder)
		{
			return builder.url;
		}
		public static boolean isEnabled(final SdkPackageConfig.Builder builder)
		{
			return builder.enabled;
		}
		public static String getType(final SdkPackageConfig.Builder builder)
		{
			return builder.type;
		}
		public static String getAppKey(final SdkPackageConfig.Builder builder)
		{
			return builder.appKey;
		}
		public static String getName(final SdkPackageConfig.Builder builder)
		{
			return builder.name;
		}
		public static String[] getSdkPackages(final SdkPackageConfig.Builder builder)
		{
			return builder.sdkPackages;
		}
		public SdkPackageConfig build() throws InvalidConfigException
		{
			// Rejects a missing list, so every built config has one, though it may be empty.
			if (sdkPackages == null)
			{
				throw new InvalidConfigException("sdk packages is null");
			}
			return new SdkPackageConfig(this,(byte) 0);
		}
		public String type = "standard";
	}
}
