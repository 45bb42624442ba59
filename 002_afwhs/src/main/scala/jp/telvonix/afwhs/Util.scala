/*
 * Reflection helpers for data model classes. Column names read from the ColumnOrder annotation
 * feed getPropertyGetters, and typeMap backs dmdlType.
 */
package jp.telvonix.afwhs

import java.lang.reflect.Method

private[afwhs] trait Util {

	def createInstance[A](implicit cm: ClassManifest[A]): A = {
		// 最初のコンストラクターに、型ごとの初期値を渡して生成する
		val c = cm.erasure.getConstructors()(0)
		// Each primitive parameter gets a boxed zero or false, because reflection cannot pass null
		// for a primitive, and any other parameter type gets null.
		val args: Array[AnyRef] = c.getParameterTypes.map { p =>
			p match {
				case pp if pp == classOf[Int] => java.lang.Integer.valueOf(0)
				case pp if pp == classOf[Long] => java.lang.Long.valueOf(0L)
				case pp if pp == classOf[Double] => java.lang.Double.valueOf(0.0D)
				case pp if pp == classOf[Float] => java.lang.Float.valueOf(0.0F)
				case pp if pp == classOf[Short] => java.lang.Short.valueOf(0.toShort)
				case pp if pp == classOf[Byte] => java.lang.Byte.valueOf(0.toByte)
				case pp if pp == classOf[Char] => java.lang.Character.valueOf(0.toChar)
				case pp if pp == classOf[Boolean] => java.lang.Boolean.FALSE
				case _ => null
			}
		}
		c.newInstance(args: _*).asInstanceOf[A]
	}

	def getPropertyNames(cm: ClassManifest[_]): Seq[String] = {
		val a = cm.erasure.getAnnotation(classOf[com.asakusafw.vocabulary.bulkloader.ColumnOrder])
		// Names are lower-cased, so "ORDER_ID" becomes "order_id".
		a.value.map(_.toLowerCase)
	}

	def getPropertyGetters(cm: ClassManifest[_], names: Seq[String]): Seq[Method] = {
		names.map { n =>
			// Only the first letter is raised. For "price", getPriceAsString is tried first, and
			// if that lookup throws, getPrice is used.
			val cn = n(0).toUpper + n.substring(1)
			try {
				cm.erasure.getMethod("get" + cn + "AsString")
			} catch {
				case e: Throwable => cm.erasure.getMethod("get" + cn)
			}
		}
	}

	def camelCase(s: String): String = {
		s.split('_').map { w =>
			// Each underscore-separated word is capitalised and the rest lower-cased, so
			// "ORDER_ID" gives "OrderId".
			w(0).toUpper + w.substring(1).toLowerCase
		}.mkString("")
	}

	/**
	 * A class missing from typeMap makes Map apply throw NoSuchElementException.
	 */
	def dmdlType(c: Class[_]): String = Util.typeMap(c)
}

private object Util {
	val typeMap = Map[Class[_], String](
		(classOf[Int] -> "INT")
		, (classOf[Long] -> "LONG")
		, (classOf[Double] -> "DOUBLE")
		, (classOf[String] -> "TEXT")
	)
}
