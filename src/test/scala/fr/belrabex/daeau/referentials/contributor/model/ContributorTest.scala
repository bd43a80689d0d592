/*
 * Checks the contributor row parser against an H2 copy of the intervenant table, and checks each
 * JSON reader on small request bodies. Each test gets its own connection: insert stores a
 * contributor column by column, and the parser must then read it back by name. The reads helper
 * parses a body and turns any JsError into None, so the reader tests only compare a value with its
 * absence.
 */
package fr.belrabex.daeau.referentials.contributor.model

import java.sql.{Connection, DriverManager, Timestamp}

import anorm._
import org.joda.time.DateTime
import org.junit.Assert._
import org.junit.{After, Test}
import play.api.libs.json._

class ContributorTest {
  // a new in-memory database for each test, made from the shipped schema
  implicit val connection: Connection =
    DriverManager.getConnection("jdbc:h2:mem:test;INIT=RUNSCRIPT FROM 'classpath:intervenant.sql'")

  /**
   * Closing the only connection drops the in-memory database, so rows inserted in one test never
   * reach the next.
   */
  @After def close(): Unit = connection.close()

  /** Inserts the contributor's fields, in order, as the table's columns, None as NULL. */
  private def insert(contributor: Contributor): Unit = {
    // One placeholder per case-class field, so the field order must match the table's column
    // order.
    val statement = connection.prepareStatement(s"insert into intervenant values (${Seq.fill(contributor.productArity)("?").mkString(", ")})")
    contributor.productIterator.map {
      // This case comes before Some(value) so that Joda dates reach the driver as SQL timestamps.
      case Some(date: DateTime) => new Timestamp(date.getMillis)
      case Some(value) => value
      case None => null
      // Plain values such as the id are passed through unchanged.
      case value => value
    }.zipWithIndex.foreach { case (value, index) => statement.setObject(index + 1, value) }
    statement.executeUpdate()
  }

  private def reads[T](reader: Reads[T], body: String): Option[T] = reader.reads(Json.parse(body)).asOpt

  @Test def parserReadsEveryColumnByName(): Unit = {
    def date(day: Int) = Some(new DateTime(2020, 1, day, 10, 30))
    val full = Contributor(1, Some("name"), Some("siret"), Some("sandre"), date(1), Some("status"), date(2),
      Some("auteur"), Some("mnemonique"), Some("postalBox"), Some("addressComplement"), Some("road"),
      Some("statePlace"), Some("city"), Some("department"), Some("comments"), Some(17), Some("email"),
      Some("phoneTel"), Some("phoneTelSecond"), Some("fax"), Some("mobile"), Some("cityCode"), Some(24.5),
      Some("otherReference"), date(3), date(4), Some(28L), date(5), Some("noNewsLetterLogin"),
      Some("internalIdentifier"), Some("cedex"), Some(33L), Some("postalCode"), Some(35L), Some("loginmaj"),
      date(6), Some("countryCode"), Some(39.5), Some(40.5), Some(41L), Some(42), Some("publicSchedule"),
      Some("schedule"))
    insert(full)
    insert(Contributor(2))
    // Ordering by id returns the rows in insert order, 1 then 2, matching the expected list.
    assertEquals(List(full, Contributor(2)),
      SQL"select * from intervenant order by codeintervenant".as(Contributor.parser.*))

    SQL"insert into intervenant (nom) values (${"no id"})".executeUpdate()
    // A row whose id is NULL must fail to parse, because the parser requires the id column.
    assertTrue(SQL"select * from intervenant where codeintervenant is null".asTry(Contributor.parser.single).isFailure)
  }

  @Test def writeContributorLeavesNoneOut(): Unit =
    // The three set fields appear, and every None field is left out of the object.
    assertEquals(Json.obj("id" -> 1, "name" -> "name", "x" -> 1.5),
      Json.toJson(Contributor(1, name = Some("name"), x = Some(1.5)))(Contributor.writeContributor))

  @Test def codeReadNeedsAString(): Unit = {
    assertEquals(Some("C1"), reads(Contributor.codeRead, """{"code": "C1"}"""))
    assertEquals(None, reads(Contributor.codeRead, """{"siret": "C1"}"""))
    assertEquals(None, reads(Contributor.codeRead, """{"code": 1}"""))
  }

  @Test def siretReadNeedsAString(): Unit = {
    assertEquals(Some("123"), reads(Contributor.siretRead, """{"siret": "123"}"""))
    assertEquals(None, reads(Contributor.siretRead, """{"code": "123"}"""))
    assertEquals(None, reads(Contributor.siretRead, """{"siret": 123}"""))
  }

  @Test def codesReadIsOptionalButMustBeAnArray(): Unit = {
    // The outer Some means the read succeeded; the inner one means codes was present.
    assertEquals(Some(Some(Seq("a", "b"))), reads(Contributor.codesRead, """{"codes": ["a", "b"]}"""))
    assertEquals(Some(None), reads(Contributor.codesRead, """{}"""))
    // An explicit null counts as absent rather than as an error.
    assertEquals(Some(None), reads(Contributor.codesRead, """{"codes": null}"""))
    assertEquals(None, reads(Contributor.codesRead, """{"codes": "a"}"""))
  }

  @Test def idReadNeedsAnInt(): Unit = {
    assertEquals(Some(3), reads(Contributor.idRead, """{"id": 3}"""))
    assertEquals(None, reads(Contributor.idRead, """{}"""))
    assertEquals(None, reads(Contributor.idRead, """{"id": "3"}"""))
    // 2147483648 is one more than Int.MaxValue, so it overflows an Int and is rejected.
    assertEquals(None, reads(Contributor.idRead, """{"id": 2147483648}"""))
  }

  @Test def replaceIdsReadGivesIdThenReplaceId(): Unit = {
    assertEquals(Some((3, 7)), reads(Contributor.replaceIdsRead, """{"id": 3, "replaceId": 7}"""))
    assertEquals(None, reads(Contributor.replaceIdsRead, """{"id": 3}"""))
    // Both fields must be integers; one string fails the whole pair.
    assertEquals(None, reads(Contributor.replaceIdsRead, """{"id": 3, "replaceId": "7"}"""))
  }
}
