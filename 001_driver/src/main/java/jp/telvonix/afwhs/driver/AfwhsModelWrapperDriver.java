/*
 * Writes a Scala companion source for each data model the DMDL Java emitter handles, as a side
 * effect of the interface hook. The Generator first derives the package and type names from the
 * emit context. It then opens one UTF-8 file in the directory named by a system property and
 * writes these sections in order: a wrapper class with property accessors, a companion object with
 * apply, unapply and (for summarized models) summarize methods, and an implicit-conversion trait
 * and object. Every write method shares the stream and name fields that emit sets, so they only
 * work inside emit.
 */
package jp.telvonix.afwhs.driver;

import com.asakusafw.dmdl.java.emitter.EmitContext;
import com.asakusafw.dmdl.java.spi.JavaDataModelDriver;
import com.asakusafw.dmdl.model.BasicTypeKind;
import com.asakusafw.dmdl.model.ModelDefinitionKind;
import com.asakusafw.dmdl.semantics.ModelDeclaration;
import com.asakusafw.dmdl.semantics.PropertyDeclaration;
import com.asakusafw.dmdl.semantics.trait.MappingFactor;
import com.asakusafw.dmdl.semantics.trait.ReduceTerm;
import com.asakusafw.dmdl.semantics.trait.SummarizeTrait;
import com.asakusafw.dmdl.semantics.type.BasicType;
import com.ashigeru.lang.java.model.syntax.Type;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

public class AfwhsModelWrapperDriver extends JavaDataModelDriver {
	/**
	 * System property naming the output directory; emit throws IllegalArgumentException when it is
	 * unset.
	 */
	public static final String KEY_WRAPPER_DIR = "afwhs.model.wrapper.dir";

	/**
	 * Generates the Scala file, then returns an empty list so the Java model gains no extra
	 * interfaces.
	 */
	@Override
	public List<Type> getInterfaces(EmitContext context, ModelDeclaration model) throws IOException {
		Generator gen = new Generator(context, model);
		gen.emit();
		return Collections.emptyList();
	}

	static class Generator {
		/**
		 * Reference type compared with isSame in getGetter and getSetter to pick out text
		 * properties.
		 */
		private static final BasicType TEXT_TYPE = new BasicType(null, BasicTypeKind.TEXT);

		private final EmitContext context;
		private final ModelDeclaration model;

		private String packageName;
		private String modelName;
		private String wrapperName;
		private String implicitName;

		/**
		 * Opened and closed by emit; the generate methods write here and assume it is open.
		 */
		private PrintStream ps;

		/**
		 * Identifier of the wrapped Java model inside the generated Scala class.
		 */
		static String MODEL = "model$";

		public Generator(EmitContext context, ModelDeclaration model) {
			this.context = context;
			this.model = model;
		}

		public void emit() throws IOException {
			String dir = System.getProperty(KEY_WRAPPER_DIR);
			if (dir == null) {
				throw new IllegalArgumentException("not found system property: -D" + KEY_WRAPPER_DIR);
			}

			// Example: base package com.example and model Foo give package com.example.dmdl.model,
			// file FooWrapper.scala and trait FooImplicit.
			this.packageName = context.getConfiguration().getBasePackage().toNameString() + ".dmdl.model";
			this.modelName = context.getTypeName().toNameString();
			this.wrapperName = modelName + "Wrapper";
			this.implicitName = modelName + "Implicit";

			File f = new File(dir, wrapperName + ".scala");
			// An existing file is truncated; the finally block closes it even if a later section
			// fails, which leaves a partial file.
			ps = new PrintStream(f, "UTF-8");
			try {
				generatePackage();
				generateImport();
				generateWrapperClass();
				generateWrapperObject();
				generateImplicitTrait();
				generateImplicitObject();
			} finally {
				ps.close();
			}
		}

		void generatePackage() {
			ps.printf("package %s\n\n", packageName);
		}

		void generateImport() {
		}

		void generateWrapperClass() {
			ps.printf("class %s(%s: %s) {\n", wrapperName, MODEL, modelName);
			for (PropertyDeclaration property : model.getDeclaredProperties()) {
				String name = getPropertyName(property);
				String getter = getGetter(property);
				String setter = getSetter(property);
				String type = getScalaType(property);
				// Each property gets a Scala getter and a name_= setter, so `w.x = v` in Scala
				// calls the model's setter.
				ps.printf("  def %s = %s.%s()\n", name, MODEL, getter);
				ps.printf("  def %s_=(v: %s) = %s.%s(v)\n", name, type, MODEL, setter);
			}
			ps.printf("\n  def asJava = %s\n", MODEL);
			ps.print("}\n\n");
		}

		void generateWrapperObject() {
			ps.printf("object %s {\n", wrapperName);
			generateObjectApply();
			generateObjectUnapply();
			generateObjectSummarize();
			ps.print("}\n\n");
		}

		void generateObjectApply() {
			// Parameters follow declaration order, one per property; the body builds a model,
			// calls each setter, then wraps it.
			ps.printf("  def apply(\n");
			// Flag that keeps a comma from being printed before the first parameter.
			boolean first = true;
			for (PropertyDeclaration property : model.getDeclaredProperties()) {
				if (first) {
					first = false;
				} else {
					ps.print(",\n");
				}
				String name = getPropertyName(property);
				String type = getScalaType(property);
				ps.printf("    %s: %s", name, type);
			}
			ps.print("\n  ) = {\n");
			String R = "m$";
			ps.printf("    val %s = new %s\n", R, modelName);
			for (PropertyDeclaration property : model.getDeclaredProperties()) {
				String name = getPropertyName(property);
				String setter = getSetter(property);
				ps.printf("    %s.%s(%s)\n", R, setter, name);
			}
			ps.printf("    new %s(%s)\n", wrapperName, R);
			ps.print("  }\n\n");
		}

		void generateObjectUnapply() {
			// Matches either a raw model or a wrapper and returns a tuple of property values in
			// declaration order; any other value gives None.
			ps.print("  def unapply(a: Any) = a match {\n");
			ps.printf("    case m: %s =>\n", modelName);
			ps.print("      Some((");
			boolean first = true;
			for (PropertyDeclaration property : model.getDeclaredProperties()) {
				if (first) {
					first = false;
				} else {
					ps.print(", ");
				}
				String getter = getGetter(property);
				ps.printf("m.%s()", getter);
			}
			ps.print("))\n");
			ps.printf("    case m: %s =>\n", wrapperName);
			ps.print("      Some((");
			boolean firstName = true;
			for (PropertyDeclaration property : model.getDeclaredProperties()) {
				if (firstName) {
					firstName = false;
				} else {
					ps.print(", ");
				}
				String name = getPropertyName(property);
				ps.printf("m.%s", name);
			}
			ps.print("))\n");
			ps.print("    case _ => None\n");
			ps.print("  }\n");
		}

		void generateObjectSummarize() {
			// Only summarized models get summarize methods; for other models the object ends after
			// unapply.
			if (model.getOriginalAst().kind != ModelDefinitionKind.SUMMARIZED) {
				return;
			}

			SummarizeTrait trait = model.getTrait(SummarizeTrait.class);
			// One summarize overload per reduce term, taking the destination model and that term's
			// source model type; each mapping emits one statement folding s into d.
			for (ReduceTerm<?> term : trait.getTerms()) {
				ps.printf("\n  def summarize(d: %s, s: %s) {\n", modelName, context.resolve(term.getSource()));
				for (MappingFactor mf : term.getMappings()) {
					PropertyDeclaration s = mf.getSource().findDeclaration();
					PropertyDeclaration d = mf.getTarget().findDeclaration();

					// Built from the raw getter name rather than getGetter, so no AsString suffix
					// is added; it serves the isNull checks.
					String dgetterOpt = context.getValueGetterName(d).toNameString() + "Option";
					String dgetter = getGetter(d);
					String dsetter = getSetter(d);
					String sgetter = getGetter(s);
					switch (mf.getKind()) {
					case SUM:
						// A null destination takes the source value; otherwise the source is added
						// through the option object.
						ps.printf("    if (d.%s().isNull) d.%s(s.%s()) else d.%s().add(s.%s())\n",
								dgetterOpt, dsetter, sgetter, dgetterOpt, sgetter);
						break;
					case COUNT:
						// The first call sets 1 and each later call adds 1; the source is not
						// read.
						ps.printf("    if (d.%s().isNull) d.%s(1) else d.%s().add(1)\n",
								dgetterOpt, dsetter, dgetterOpt);
						break;
					case MAX:
						// A null destination takes the source value; otherwise it keeps the larger
						// of the two values.
						ps.printf("    d.%s(if (d.%s().isNull) s.%s() else math.max(d.%s(), s.%s()))\n",
								dsetter, dgetterOpt, sgetter, dgetter, sgetter);
						break;
					case MIN:
						ps.printf("    d.%s(if (d.%s().isNull) s.%s() else math.min(d.%s(), s.%s()))\n",
								dsetter, dgetterOpt, sgetter, dgetter, sgetter);
						break;
					default:
						// Other mapping kinds copy the source on every call, so the last source
						// seen wins.
						ps.printf("    d.%s(s.%s())\n", dsetter, sgetter);
						break;
					}
				}
				ps.print("  }\n");
			}
		}

		void generateImplicitTrait() {
			ps.printf("trait %s {\n", implicitName);
			generateImplicitAsScala();
			generateImplicitToJava();
			ps.print("}\n\n");
		}

		void generateImplicitAsScala() {
			// AsScala and the implicit def give every Java model an asScala method returning a new
			// wrapper; %1$s reuses modelName.
			ps.printf("  class AsScala(model: %s) {\n", modelName);
			ps.printf("    def asScala = new %s(model)\n", wrapperName);
			ps.print("  }\n");
			ps.printf("  implicit def asScala%s(model: %1$s) = new AsScala(model)\n", modelName);
		}

		void generateImplicitToJava() {
			// Implicit conversion that lets a wrapper be passed where the Java model is expected.
			ps.printf("\n  implicit def wrapper2%s(wrapper: %s) = wrapper.asJava\n", modelName, wrapperName);
		}

		void generateImplicitObject() {
			// Object that extends the trait, so the conversions can be imported from it.
			ps.printf("object %s extends %1$s {\n", implicitName);
			ps.print("}\n\n");
		}

		String getPropertyName(PropertyDeclaration property) {
			return context.getFieldName(property).toNameString();
		}

		String getGetter(PropertyDeclaration property) {
			String getter = context.getValueGetterName(property).toNameString();
			// Text properties use the AsString accessors, so wrapper members exchange String
			// values.
			if (property.getType().isSame(TEXT_TYPE)) {
				getter += "AsString";
			}
			return getter;
		}

		String getSetter(PropertyDeclaration property) {
			String setter = context.getValueSetterName(property).toNameString();
			if (property.getType().isSame(TEXT_TYPE)) {
				setter += "AsString";
			}
			return setter;
		}

		String getScalaType(PropertyDeclaration property) {
			// Assumes every property has a basic type.
			BasicType type = (BasicType) property.getType();
			switch (type.getKind()) {
			case BYTE:
				return "Byte";
			case SHORT:
				return "Short";
			case INT:
				return "Int";
			case LONG:
				return "Long";
			case FLOAT:
				return "Float";
			case DOUBLE:
				return "Double";
			case TEXT:
				return "String";
			case BOOLEAN:
				return "Boolean";
			}
			// Kinds not listed above fall back to the enum constant's name as the Scala type text.
			return type.getKind().name();
		}
	}
}
