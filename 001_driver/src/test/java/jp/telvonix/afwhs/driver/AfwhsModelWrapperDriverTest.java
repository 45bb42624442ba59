/*
 * Checks the Scala wrapper source that AfwhsModelWrapperDriver writes for DMDL models built in
 * memory. The helper emit points the system property KEY_WRAPPER_DIR at a temporary folder, runs
 * every JavaDataModelDriver that ServiceLoader finds, and reads the named file back as UTF-8, so
 * each test asserts on text fragments of that output. SALES is shared: it is the record model of
 * one test and the model that the mappings of the summarized test read from. The property is
 * cleared after each test, so a folder set by one test does not reach withoutWrapperDir.
 */
package jp.telvonix.afwhs.driver;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.ServiceLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.asakusafw.dmdl.java.emitter.EmitContext;
import com.asakusafw.dmdl.java.spi.JavaDataModelDriver;
import com.asakusafw.dmdl.model.BasicTypeKind;
import com.asakusafw.dmdl.model.ModelDefinitionKind;
import com.asakusafw.dmdl.semantics.ModelDeclaration;
import com.asakusafw.dmdl.semantics.ModelSymbol;
import com.asakusafw.dmdl.semantics.PropertyDeclaration;
import com.asakusafw.dmdl.semantics.PropertySymbol;
import com.asakusafw.dmdl.semantics.trait.MappingFactor;
import com.asakusafw.dmdl.semantics.trait.ReduceTerm;
import com.asakusafw.dmdl.semantics.trait.SummarizeTrait;
import com.asakusafw.dmdl.semantics.type.BasicType;

public class AfwhsModelWrapperDriverTest {
	/**
	 * Each test gets a fresh, empty folder; withoutWrapperDir relies on that emptiness to show
	 * nothing was written.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The expected Scala maps TEXT, LONG and INT to String, Long and Int, and reaches the TEXT
	 * column through the AsString accessors, as item_code becomes getItemCodeAsString.
	 */
	private static final ModelDeclaration SALES = new ModelDeclaration("sales_detail", ModelDefinitionKind.RECORD,
			Arrays.asList(property("item_code", BasicTypeKind.TEXT), property("amount", BasicTypeKind.LONG),
					property("quantity", BasicTypeKind.INT)));

	@After
	public void clearProperty() {
		// Without this, the folder path stays set in the JVM and a later test without a folder
		// would still find one.
		System.clearProperty(AfwhsModelWrapperDriver.KEY_WRAPPER_DIR);
	}

	@Test
	public void recordModel() throws Exception {
		// The file name is sales_detail camel-cased plus Wrapper.
		String s = emit(SALES, "SalesDetailWrapper.scala");
		assertThat(s, containsString("package com.example.modelgen.dmdl.model\n"));
		assertThat(s, containsString("class SalesDetailWrapper(model$: SalesDetail) {\n"
				+ "  def itemCode = model$.getItemCodeAsString()\n"
				+ "  def itemCode_=(v: String) = model$.setItemCodeAsString(v)\n"
				+ "  def amount = model$.getAmount()\n"
				+ "  def amount_=(v: Long) = model$.setAmount(v)\n"
				+ "  def quantity = model$.getQuantity()\n"
				+ "  def quantity_=(v: Int) = model$.setQuantity(v)\n"));
		// apply takes the properties in declaration order and fills a new SalesDetail with them.
		assertThat(s, containsString("  def apply(\n    itemCode: String,\n    amount: Long,\n    quantity: Int\n  ) = {\n"
				+ "    val m$ = new SalesDetail\n    m$.setItemCodeAsString(itemCode)\n"));
		// The extractor matches either the Java model or its wrapper and gives None for any other
		// value.
		assertThat(s, containsString("    case m: SalesDetail =>\n      Some((m.getItemCodeAsString(), m.getAmount(), m.getQuantity()))\n"
				+ "    case m: SalesDetailWrapper =>\n      Some((m.itemCode, m.amount, m.quantity))\n"
				+ "    case _ => None\n"));
		assertThat(s, containsString("trait SalesDetailImplicit {\n"));
		assertThat(s, containsString("  implicit def asScalaSalesDetail(model: SalesDetail) = new AsScala(model)\n"));
		assertThat(s, containsString("  implicit def wrapper2SalesDetail(wrapper: SalesDetailWrapper) = wrapper.asJava\n"));
		assertThat(s, containsString("object SalesDetailImplicit extends SalesDetailImplicit {\n"));
		// A RECORD model must get no summarize method, so any occurrence of the word fails the
		// test.
		assertEquals(-1, s.indexOf("summarize"));
	}

	@Test
	public void summarizedModel() throws Exception {
		ModelDeclaration summary = new ModelDeclaration("item_summary", ModelDefinitionKind.SUMMARIZED,
				Arrays.asList(property("item_code", BasicTypeKind.TEXT), property("total", BasicTypeKind.LONG),
						property("count", BasicTypeKind.LONG), property("max_amount", BasicTypeKind.LONG),
						property("min_amount", BasicTypeKind.LONG)));
		// mapping looks each source name up in SALES and each target name in summary, so both must
		// be declared property names there.
		summary.putTrait(SummarizeTrait.class, new SummarizeTrait(Collections.<ReduceTerm<?>>singletonList(
				new ReduceTerm<>(new ModelSymbol("sales_detail"), Arrays.asList(
						mapping(MappingFactor.Kind.ANY, "item_code", summary, "item_code"),
						mapping(MappingFactor.Kind.SUM, "amount", summary, "total"),
						mapping(MappingFactor.Kind.COUNT, "amount", summary, "count"),
						mapping(MappingFactor.Kind.MAX, "amount", summary, "max_amount"),
						mapping(MappingFactor.Kind.MIN, "amount", summary, "min_amount"))))));
		String s = emit(summary, "ItemSummaryWrapper.scala");
		// Each target's null option marks the first row. For amounts 5 then 3: total goes 5 then
		// 8, count 1 then 2, max stays 5 and min becomes 3; ANY just copies the last item code.
		assertThat(s, containsString("  def summarize(d: ItemSummary, s: SalesDetail) {\n"
				+ "    d.setItemCodeAsString(s.getItemCodeAsString())\n"
				+ "    if (d.getTotalOption().isNull) d.setTotal(s.getAmount()) else d.getTotalOption().add(s.getAmount())\n"
				+ "    if (d.getCountOption().isNull) d.setCount(1) else d.getCountOption().add(1)\n"
				+ "    d.setMaxAmount(if (d.getMaxAmountOption().isNull) s.getAmount() else math.max(d.getMaxAmount(), s.getAmount()))\n"
				+ "    d.setMinAmount(if (d.getMinAmountOption().isNull) s.getAmount() else math.min(d.getMinAmount(), s.getAmount()))\n"
				+ "  }\n"));
	}

	@Test
	public void withoutWrapperDir() throws Exception {
		try {
			emit(SALES, null);
			fail();
		} catch (IllegalArgumentException e) {
			// With the property unset, the driver must throw IllegalArgumentException, and its
			// message must name the -D option to set.
			assertThat(e.getMessage(), containsString("-Dafwhs.model.wrapper.dir"));
		}
		// The failed run must also leave no file in the folder.
		assertArrayEquals(new String[0], folder.getRoot().list());
	}

	/**
	 * Calls every driver that ServiceLoader finds, as the DMDL compiler does, and reads the file
	 * written; with a null file name the wrapper folder is left unset.
	 */
	private String emit(ModelDeclaration model, String fileName) throws Exception {
		if (fileName != null) {
			// The property is set before any driver runs.
			System.setProperty(AfwhsModelWrapperDriver.KEY_WRAPPER_DIR, folder.getRoot().getPath());
		}
		EmitContext context = new EmitContext("com.example.modelgen", model);
		// If the wrapper driver were not registered for ServiceLoader, no file would be written
		// and the read below would fail.
		for (JavaDataModelDriver driver : ServiceLoader.load(JavaDataModelDriver.class)) {
			// Each driver must add no interfaces to the Java model; the wrapper exists only as the
			// file written to disk.
			assertEquals(Collections.emptyList(), driver.getInterfaces(context, model));
		}
		// With a null fileName, new File throws NullPointerException here, so withoutWrapperDir
		// passes only if a driver in the loop has already thrown IllegalArgumentException.
		return new String(Files.readAllBytes(new File(folder.getRoot(), fileName).toPath()), StandardCharsets.UTF_8);
	}

	private static PropertyDeclaration property(String name, BasicTypeKind kind) {
		// The original AST is null because these models have no DMDL source text.
		return new PropertyDeclaration(name, new BasicType(null, kind));
	}

	private static MappingFactor mapping(MappingFactor.Kind kind, String source, ModelDeclaration target,
			String targetName) {
		// The source side always resolves in SALES, so every mapping reads from sales_detail.
		return new MappingFactor(kind, new PropertySymbol(SALES, source), new PropertySymbol(target, targetName));
	}
}
